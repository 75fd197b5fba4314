package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.ScanIncoming;
import ca.sellelio.pd.activity.Settings;
import ca.sellelio.pd.utils.Scan;
import depot.StandInServer;

/** Runs the app's screens under Robolectric against the stand-in depot service (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String DEALER = "1049";
	public static final String PASSWORD = "maple49";

	@Before
	public void startStandIn() throws Exception {
		// Runs before every test of each subclass, so every test finds StandInServer started
		// before it opens its first screen.
		StandInServer.start();
		// Sets pd.ping to a single ping of the loopback address, which answers with no outside
		// network.
		System.setProperty("pd.ping", "ping -c 1 127.0.0.1");
		// AsyncTask's background work runs at once; its onPostExecute waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs what the main looper holds, the posted onPostExecute calls among them. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() creates, starts and resumes the screen; idling then puts whatever its onCreate
		// posted on screen before the test reads it.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The next activity the app started: it must be of this class; it is then opened. */
	public static <T extends Activity> T next(Class<T> screen) {
		// Each call takes the intent off Robolectric's queue, so calls see started activities in
		// order; the queue gives null once it is empty.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * Null when the app started nothing since the last call; tests use this to prove an error kept
	 * the user on the same screen.
	 */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void click(Activity activity, int id) {
		// Idling after the click lets the task's result, and any dialog or screen it opens, be in
		// place before the test goes on.
		activity.findViewById(id).performClick();
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static AlertDialog dialog() {
		// This is the latest dialog of the test, so a dialog from an earlier step still passes;
		// check its message to tell them apart.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	public static String dialogMessage() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	public static void dialogOk() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Scans the barcode with the free scanner app, put on the device first; the app also hands back its format. */
	public static void scan(Activity screen, String barcode) {
		// Having a package with the scanner's name installed makes the app send the scan intent
		// instead of the market page, as withoutScannerAppTheMarketPageOpens shows.
		PackageInfo scanner = new PackageInfo();
		scanner.packageName = Scan.PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scanner);
		click(screen, R.id.btnscanParcel);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Scan.ACTION, request.intent.getAction());
		// The result is delivered straight to the screen, with no idling after it.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(Scan.BARCODE, barcode)
				.putExtra(Scan.Pro.FORMAT, "CODE128"));
	}

	/** Types the number into the Scan Incoming screen and saves it. */
	public static void scanIncoming(String tracking) {
		ScanIncoming scan = open(ScanIncoming.class);
		type(scan, R.id.etTrackingNo, tracking);
		click(scan, R.id.btnSave);
	}

	/** Signs the seeded dealer in through the Settings screen; returns the dashboard it lands on. */
	public static MainActivity signIn() {
		return signIn(DEALER, PASSWORD);
	}

	public static MainActivity signIn(String dealer, String password) {
		// The Settings screen stays open behind; only the MainActivity it starts is returned.
		Settings settings = open(Settings.class);
		type(settings, R.id.txtUsername, dealer);
		type(settings, R.id.txtPassword, password);
		click(settings, R.id.btnSignIn);
		return next(MainActivity.class);
	}
}
