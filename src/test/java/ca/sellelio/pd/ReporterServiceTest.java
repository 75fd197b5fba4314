package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.Services.ReporterService;
import depot.StandInServer;

public class ReporterServiceTest extends AppTest {

	@Test
	public void reporterServicePostsItsDataThenStops() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterService.class).putExtra("data", "scanned 3 parcels");
		assertNotNull("registered in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
		ReporterService service = Robolectric.buildService(ReporterService.class, intent).create().startCommand(0, 1).get();
		assertEquals("Service Started", ShadowToast.getTextOfLatestToast());
		assertEquals("[final, scanned 3 parcels]", java.util.Arrays.toString(StandInServer.reports.get(0)));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
