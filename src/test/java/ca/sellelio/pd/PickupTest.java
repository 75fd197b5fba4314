/*
 * Covers customer pickup: queuing parcels by typing, by the scanner app or from the pending log,
 * refusing unknown, empty and repeated numbers, drawing and saving a signature, the final pickup
 * and its refusal by the depot, and finding a member by number or name. signInAndReceiveParcels
 * sets up the state these tests and LogsTest rely on: StandInServer holds the courier parcel at
 * index 0 and the member parcel at index 1, in the order they were received.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.CaptureSignatureActivity;
import ca.sellelio.pd.activity.CustomerPickupSignature;
import ca.sellelio.pd.activity.IncomingParcelLog;
import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.ScanCustomerPickup;
import ca.sellelio.pd.activity.ScanCustomerPickupSuccess;
import ca.sellelio.pd.activity.ScanIncomingCourierDelivery;
import ca.sellelio.pd.activity.ScanPickup;
import ca.sellelio.pd.activity.ScanSuccess;
import depot.StandInServer;

public class PickupTest extends AppTest {

	static final String CANPAR = "D12345678901234";
	static final String MEMBER_PARCEL = "PUDO-20261210";

	/** Receives a Canpar parcel and a member's parcel (charge 3) at the signed-in dealer, through the app. */
	static MainActivity signInAndReceiveParcels() {
		MainActivity main = signIn();
		scanIncoming(CANPAR);
		next(ScanSuccess.class);
		ScanIncomingCourierDelivery byHand = open(ScanIncomingCourierDelivery.class);
		type(byHand, R.id.etTrackingNo_PudoParcel, MEMBER_PARCEL);
		type(byHand, R.id.etMemberNumber, "M1001");
		click(byHand, R.id.btnSave);
		next(ScanSuccess.class);
		return main;
	}

	/**
	 * Types the number and saves it on the same ScanPickup screen, which stays open, so repeated
	 * calls queue further parcels or show a refusal dialog on it.
	 */
	static ScanPickup queue(ScanPickup pickup, String tracking) {
		type(pickup, R.id.etTrackingNo, tracking);
		click(pickup, R.id.btnSave);
		return pickup;
	}

	static String queued(int number) {
		// The app keeps a queued parcel in a preferences file named DeliveryInfo plus a slot
		// number; slot 1 holds the first queued parcel in these tests, and an empty string means
		// the slot holds no number.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DeliveryInfo" + number, Context.MODE_PRIVATE).getString("TrackingNumber", "");
	}

	@Test
	public void typedParcelIsQueuedForPickup() {
		MainActivity main = signInAndReceiveParcels();
		click(main, R.id.btnScanCustomPickup);
		queue(next(ScanPickup.class), CANPAR);
		ScanCustomerPickupSuccess success = next(ScanCustomerPickupSuccess.class);
		assertEquals(CANPAR, text(success, R.id.lblParcelInfo));
		assertEquals(CANPAR, queued(1));
	}

	@Test
	public void parcelChosenFromThePendingLogIsVerified() {
		MainActivity main = signInAndReceiveParcels();
		click(main, R.id.btnScanCustomPickup);
		ScanPickup pickup = queue(next(ScanPickup.class), CANPAR);
		next(ScanCustomerPickupSuccess.class);

		// The pending log is started for a result; the test opens it itself from the requested
		// intent and later feeds its result back to ScanPickup by hand.
		click(pickup, R.id.btnPickupParcel);
		ShadowActivity.IntentForResult request = shadowOf(pickup).getNextStartedActivityForResult();
		IncomingParcelLog log = open(IncomingParcelLog.class, request.intent);
		assertEquals("Pending Pick Log", text(log, R.id.txtGreetings));
		ListView list = log.findViewById(R.id.listIncomingLogs);
		assertEquals("the queued parcel is left out", 1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(log.isFinishing());
		// Choosing a row finishes the log with that row's tracking number and its pickup charge of
		// 3, the charge the member parcel was received with.
		assertEquals(MEMBER_PARCEL, shadowOf(log).getResultIntent().getStringExtra("TrackingNumber"));
		assertEquals("3", shadowOf(log).getResultIntent().getStringExtra("PickupCharges"));

		shadowOf(pickup).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(log).getResultIntent());
		assertEquals(MEMBER_PARCEL, text(pickup, R.id.etTrackingNo));
		// The result fills the tracking field and asks the dealer to check the last eight
		// characters of MEMBER_PARCEL against the label.
		assertTrue(dialogMessage(), dialogMessage().contains("Please verify last eight digits\n\n20261210\n\non your parcel."));
	}

	@Test
	public void scannerAppFillsThePickupTrackingNumber() {
		signInAndReceiveParcels();
		ScanPickup pickup = open(ScanPickup.class);
		// scan installs the scanner package first, so the scan button sends a scan request instead
		// of opening the market page.
		scan(pickup, CANPAR);
		click(pickup, R.id.btnSave);
		assertEquals(CANPAR, text(next(ScanCustomerPickupSuccess.class), R.id.lblParcelInfo));
	}

	@Test
	public void unknownEmptyOrRepeatedParcelIsRefused() {
		signInAndReceiveParcels();
		ScanPickup pickup = open(ScanPickup.class);
		// A well-formed number that is not at this dealer is refused with a titled dialog, and an
		// empty one with an invalid-number message; neither opens the success screen.
		queue(pickup, "D99999999999999");
		assertEquals("Parcel not in your account", String.valueOf(shadowOf(dialog()).getTitle()));
		queue(pickup, "");
		assertEquals("Invalid Tracking Number", dialogMessage());
		assertEquals(null, nextIntent());

		queue(pickup, CANPAR);
		next(ScanCustomerPickupSuccess.class);
		// Queuing the same number a second time is refused, since it already sits in the pickup
		// list.
		queue(pickup, CANPAR);
		assertEquals("Parcel already selected for pickup", dialogMessage());
		assertEquals(null, nextIntent());
	}

	@Test
	public void pickupSuccessScansAnotherOrGoesToTheSignature() {
		signIn();
		ScanCustomerPickupSuccess success = open(ScanCustomerPickupSuccess.class);
		click(success, R.id.btnScanAnotherParcel);
		next(ScanPickup.class);
		click(success, R.id.btnFinish);
		next(CaptureSignatureActivity.class);
	}

	@Test
	public void signedPickupMarksTheParcelsPickedUp() {
		signInAndReceiveParcels();
		ScanPickup pickup = queue(open(ScanPickup.class), MEMBER_PARCEL);
		next(ScanCustomerPickupSuccess.class);
		queue(pickup, CANPAR);
		click(next(ScanCustomerPickupSuccess.class), R.id.btnFinish);

		CaptureSignatureActivity capture = next(CaptureSignatureActivity.class);
		// The drawing view is the first child of the signature pad layout; a down event at (5, 5)
		// and a move to (60, 30) ten milliseconds later draw one stroke.
		View pad = ((LinearLayout) capture.findViewById(R.id.signaturePad)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
		click(capture, R.id.btnSave);
		// Saving writes the signature image into the app's private directory named by external_dir
		// and records the file name under UserInfo; the file must not be empty.
		String fileName = capture.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("ParcelSignatureFileName", "");
		assertTrue(new File(capture.getDir(capture.getString(R.string.external_dir), Context.MODE_PRIVATE), fileName).length() > 0);

		CustomerPickupSignature signature = next(CustomerPickupSignature.class);
		// The amount comes from the member parcel's charge of 3; a pickup of the courier parcel
		// alone shows that nothing is to be collected.
		assertEquals("Collect $3 from Member for this Pick-Up", text(signature, R.id.lblAmountToCollect));
		click(signature, R.id.btnSignature);
		assertEquals("Receiver name is mandatory", ShadowToast.getTextOfLatestToast());
		type(signature, R.id.etTypeCustomerName, "Jane Smith");
		click(signature, R.id.btnSignature);
		assertEquals("Parcel has been picked up\n\nThank you for using PUDO", dialogMessage());
		dialogOk();
		next(MainActivity.class);
		// The member parcel is sent through its own request, so its closing toast follows the
		// dialog, and the request log must list that call.
		assertEquals("the member's parcel goes on its own", "Thank you for using PUDO", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.requests.contains("POST https://www.parcelhub.example/appapi/smartPhoneAPI.asmx PudoParcelOG"));
		for (StandInServer.Parcel parcel : StandInServer.parcels) {
			assertEquals("Jane Smith", parcel.pickupPerson);
			assertFalse(parcel.signature.isEmpty());
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				// Only the first line of each stored signature is searched for, since base64 text
				// can be split across lines; no log message may contain it.
				assertFalse("the signature stays out of the log", item.msg.contains(parcel.signature.split("\n")[0]));
			}
		}
	}

	@Test
	public void pickupRefusedByTheDepotShowsItsMessage() {
		signInAndReceiveParcels();
		queue(open(ScanPickup.class), CANPAR);
		next(ScanCustomerPickupSuccess.class);
		CaptureSignatureActivity capture = open(CaptureSignatureActivity.class);
		click(capture, R.id.btnSave);
		CustomerPickupSignature signature = next(CustomerPickupSignature.class);
		// Giving the courier parcel a pickup date on the server after it was queued makes the
		// depot refuse it; the depot's message is shown and no screen follows.
		StandInServer.parcels.get(0).pickupDate = "2026-12-10 09:00";
		type(signature, R.id.etTypeCustomerName, "Jane Smith");
		click(signature, R.id.btnSignature);
		assertEquals("Parcel " + CANPAR + " is not waiting for pickup at this dealer", dialogMessage());
		assertEquals(null, nextIntent());
	}

	@Test
	public void courierParcelWithoutSignatureIsNotPickedUp() {
		signInAndReceiveParcels();
		queue(open(ScanPickup.class), CANPAR);
		next(ScanCustomerPickupSuccess.class);
		// No signature file was saved in this test, so the receiver screen refuses the pickup and
		// the server's pickup person stays empty.
		CustomerPickupSignature signature = open(CustomerPickupSignature.class);
		assertEquals("Do Not Collect Any Funds for this Pick-Up", text(signature, R.id.lblAmountToCollect));
		type(signature, R.id.etTypeCustomerName, "Jane Smith");
		click(signature, R.id.btnSignature);
		assertEquals("Pickup Person's Signature is must", ShadowToast.getTextOfLatestToast());
		assertEquals("", StandInServer.parcels.get(0).pickupPerson);
	}

	@Test
	public void memberFoundByNumberOrNameIsQueued() {
		signIn();
		ScanCustomerPickup pickup = open(ScanCustomerPickup.class);
		type(pickup, R.id.etPudoMemberNumber, "M1002");
		// A member number fills in the name; with the number cleared, a lower-case part of a name
		// fills in both the number and the full name.
		click(pickup, R.id.btnFind);
		assertEquals("Omar Haddad", text(pickup, R.id.etPudoParcelFindMemberByFirstLastName));
		type(pickup, R.id.etPudoMemberNumber, "");
		type(pickup, R.id.etPudoParcelFindMemberByFirstLastName, "jane");
		click(pickup, R.id.btnFind);
		assertEquals("M1001", text(pickup, R.id.etPudoMemberNumber));
		assertEquals("Jane Smith", text(pickup, R.id.etPudoParcelFindMemberByFirstLastName));

		type(pickup, R.id.etTrackingNo, MEMBER_PARCEL);
		click(pickup, R.id.btnSave);
		assertEquals(MEMBER_PARCEL, text(next(ScanCustomerPickupSuccess.class), R.id.lblParcelInfo));
		assertEquals(MEMBER_PARCEL, queued(1));
	}
}
