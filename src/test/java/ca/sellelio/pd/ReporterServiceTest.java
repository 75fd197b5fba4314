/*
 * Checks that ReporterService posts the id and data extras it was started with to StandInServer's
 * report list and then stops itself, and that a start with no intent stops it without posting
 * anything.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReporterService.class).putExtra("id", "501").putExtra("data", "scanned 3 parcels");
		// resolveService returns null unless the manifest declares a service matching this intent.
		assertNotNull("registered in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
		ReporterService service = Robolectric.buildService(ReporterService.class, intent).create().startCommand(0, 1).get();
		assertEquals("Service Started", ShadowToast.getTextOfLatestToast());
		assertEquals("[501, scanned 3 parcels]", java.util.Arrays.toString(StandInServer.reports.get(0)));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void restartedWithoutItsIntentTheServiceStops() {
		ReporterService service = Robolectric.buildService(ReporterService.class).create().get();
		// Calling onStartCommand directly lets the intent be null, as it can be when the system
		// restarts the service.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(StandInServer.reports.isEmpty());
	}
}
