package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.ActivitySplash;
import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.Settings;
import ca.sellelio.pd.utils.AppSettings;
import depot.StandInServer;

public class StartTest extends AppTest {

	@Test
	public void launcherChecksTheVersionThenSendsAnUnknownDealerToSettings() {
		open(ActivitySplash.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(StandInServer.requests.toString(), StandInServer.requests.get(0).endsWith(" getAppVersion"));
		assertEquals(3.25, AppSettings.getAppCurrentVersion(RuntimeEnvironment.getApplication()), 0);
		assertEquals("Kindly check the unknown sources from the Settings", ShadowToast.getTextOfLatestToast());
		next(MainActivity.class);
		next(Settings.class);
	}
}
