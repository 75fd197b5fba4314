/*
 * Launches the app through its splash screen under Robolectric and checks, through the
 * StandInServer's recorded requests and dealer records, the version check, the update download and
 * device report, the launcher shortcut broadcasts, the update walkthrough, the dashboard buttons
 * and the offline alert. splash() resets the recorded requests, lets the splash run for two
 * seconds of looper time and returns the MainActivity it should lead to. log() reads back the
 * app's logger.txt so tests can match its lines.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.ActivitySplash;
import ca.sellelio.pd.activity.IncomingParcelLog;
import ca.sellelio.pd.activity.CustomerPickupLog;
import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.ScanIncoming;
import ca.sellelio.pd.activity.ScanPickup;
import ca.sellelio.pd.activity.Support;
import ca.sellelio.pd.utils.AppSettings;
import depot.StandInServer;

public class StartTest extends AppTest {

	/** The start of a request line for the depot's API, which the app reaches over HTTPS. */
	static final String API = "POST https://www.parcel-depot.example/appapi/smartPhoneAPI.asmx ";

	static MainActivity splash(boolean unknownSourcesAllowed) {
		Application app = RuntimeEnvironment.getApplication();
		// INSTALL_NON_MARKET_APPS is set to 1 in both the Secure and the Global table, so the flag
		// reads as set whichever table the app consults.
		if (unknownSourcesAllowed) {
			Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
			Settings.Global.putInt(app.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 1);
		}
		// Clearing first means the assertions on StandInServer.requests see only what this launch
		// sends, not anything sent earlier in the test.
		StandInServer.requests.clear();
		open(ActivitySplash.class);
		// Robolectric's paused main looper runs nothing posted with a delay until its clock moves;
		// idling two seconds runs what the splash posts within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(MainActivity.class);
	}

	static List<String> log() throws Exception {
		// Reads from the app's own external files folder; if logger.txt is missing, readAllLines
		// throws and the test fails.
		File logger = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "logger.txt");
		return Files.readAllLines(logger.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void launcherChecksTheVersionThenSendsAnUnknownDealerToSettings() throws Exception {
		splash(false);
		// List.toString gives "[a, b]", so this asserts that getAppVersion was the only request of
		// the launch.
		assertEquals("[" + API + "getAppVersion]", StandInServer.requests.toString());
		assertEquals(3.25, AppSettings.getAppCurrentVersion(RuntimeEnvironment.getApplication()), 0);
		assertEquals("Kindly check the unknown sources from the Settings", ShadowToast.getTextOfLatestToast());
		next(ca.sellelio.pd.activity.Settings.class);

		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The uninstall-shortcut broadcast must come before the install one, and a second launch
		// must add neither.
		assertEquals(2, broadcasts.size());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(1).getAction());
		open(ActivitySplash.class);
		assertEquals("the shortcut is made once", 2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

		// Lines are matched by suffix or substring, so their leading fields are not compared.
		assertTrue(log().stream().anyMatch(line -> line.endsWith("|1|Splash ActivityGETAPPVERSION DO IN BACKGROUND|asynctask|getAppVersion&& http://www.parcelhub.example/appapi/getAppVersion|EMPTY VALUES")));
		assertTrue(log().stream().anyMatch(line -> line.contains("|-1|WEBSERVICE.java|SERVER FUNCTION|PROCESS SERVICE SINGLE VALUE|http://www.parcel-depot.example/appapi/|getAppVersion|")));
	}

	@Test
	public void allowedUpdateIsDownloadedRefusedAndTheDeviceReported() {
		signIn();
		splash(true);
		List<String> requests = StandInServer.requests;
		// Index 0 is getAppVersion, so the download check and then the APK fetch must come right
		// after it; only the last request is pinned, so any requests in between go unchecked.
		assertEquals(API + "checkAppDownloadAllowed", requests.get(1));
		assertEquals("GET https://www.parcel-depot.example/APPAPI/app-release.apk", requests.get(2));
		assertEquals(API + "updateDeviceInformation", requests.get(requests.size() - 1));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "parcelhub.apk").exists());
		assertEquals("true", StandInServer.dealers.get(DEALER).device.get("DeviceSecurityStatus"));
		assertEquals("3.21", StandInServer.dealers.get(DEALER).device.get("AppVersion"));
		AppSettings.getUserInformation(RuntimeEnvironment.getApplication());
		assertEquals("the download flag is kept", "true", AppSettings.isAppDownloadFlag());
	}

	@Test
	public void refusedUpdateOnlyReportsTheDevice() {
		// The exact request list shows that for dealer 1050 no APK GET comes between the download
		// check and the device report.
		signIn("1050", "harbour50");
		splash(true);
		assertEquals("[" + API + "getAppVersion, " + API + "checkAppDownloadAllowed, " + API + "updateDeviceInformation]",
				StandInServer.requests.toString());
		assertEquals("true", StandInServer.dealers.get("1050").device.get("DeviceSecurityStatus"));
	}

	@Test
	public void dashboardUpdateAlertWalksThroughToTheSecuritySettings() throws Exception {
		signIn();
		MainActivity main = splash(false);
		assertTrue(shown(main, R.id.jkalert));
		assertFalse(shown(main, R.id.frAlert));
		click(main, R.id.btnUpdateAppjk);
		Dialog walkthrough = ShadowDialog.getLatestDialog();
		Button next = walkthrough.findViewById(R.id.button_clicked);
		// The first click must show the tutorial image; the loop makes clicks two to five, after
		// which the button label must read Settings, and the last click must close the dialog,
		// finish the dashboard and start the security settings action.
		next.performClick();
		assertTrue(walkthrough.findViewById(R.id.imageview_tut).isShown());
		for (int step = 2; step <= 5; step++) {
			next.performClick();
		}
		assertEquals("Settings", next.getText().toString());
		next.performClick();
		assertFalse(walkthrough.isShowing());
		assertTrue(main.isFinishing());
		assertEquals("android.settings.SECURITY_SETTINGS", nextIntent().getAction());

		click(main, R.id.btnUpdateApp);
		assertEquals(Uri.parse("market://details?id=ca.sellelio.pd"), nextIntent().getData());
		assertTrue(log().stream().anyMatch(line -> line.endsWith("|2|MAIN ACTIVITY|BUTTON|BUTTON_UPDATE_CLICKED|EMPTY VALUES")));
	}

	@Test
	public void dashboardOpensEachScreen() {
		// Each click is followed by a check of the screen it should start, in the order clicked.
		MainActivity main = signIn();
		click(main, R.id.btnScanIncomingCourierDelivery);
		next(ScanIncoming.class);
		click(main, R.id.btnScanCustomPickup);
		next(ScanPickup.class);
		click(main, R.id.btnIncomingParcelLog);
		next(IncomingParcelLog.class);
		click(main, R.id.btnCustomPickUpLog);
		next(CustomerPickupLog.class);
		click(main, R.id.btnSettings);
		next(ca.sellelio.pd.activity.Settings.class);
		click(main, R.id.btnHelp);
		next(Support.class);
	}

	@Test
	public void offlineDashboardShowsTheAlert() {
		signIn();
		// The dashboard is opened after the pd.ping property is set to false, so it should show
		// frAlert and the internet toast while still showing the signed-in dealer number.
		System.setProperty("pd.ping", "false");
		MainActivity main = open(MainActivity.class);
		assertTrue(shown(main, R.id.frAlert));
		assertEquals("Internet must be ON to use this application", ShadowToast.getTextOfLatestToast());
		assertEquals("1049 ", text(main, R.id.txtDealerId));
	}
}
