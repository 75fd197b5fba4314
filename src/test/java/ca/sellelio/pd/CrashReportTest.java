package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import depot.StandInServer;

/** Alone in its class: ACRA stays bound to the first application of a JVM, and surefire gives each class its own. */
public class CrashReportTest extends AppTest {

	@Test
	public void crashReportReachesTheDepotAndIsKeptInPreferences() throws Exception {
		signIn();
		// the report takes a while on the wire, and ACRA ends the process as soon as the sender returns
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			task.run();
		}).start());
		ACRA.getErrorReporter().handleSilentException(new IllegalStateException("scanner jammed"));
		SharedPreferences userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Polls at most 100 times with 100 ms between tries, about 10 s, for crashdata to appear.
		for (int wait = 0; wait < 100 && userInfo.getString("crashdata", null) == null; wait++) {
			Thread.sleep(100); // ACRA sends from its own thread
		}
		assertTrue(userInfo.getString("crashdata", ""), userInfo.getString("crashdata", "").contains("scanner jammed"));
		assertEquals("delivered before the sender returns", 1, StandInServer.reports.size());
		// A report holds its id first and its data second, as ReporterServiceTest shows with [501,
		// scanned 3 parcels].
		assertEquals("501", StandInServer.reports.get(0)[0]);
		assertTrue(StandInServer.reports.get(0)[1].contains("scanner jammed"));
	}
}
