/*
 * Tests receiving parcels at the dealer: scanning or typing a courier number, member shipment
 * drop-offs, courier deliveries entered by hand with a chosen courier, and member parcels tied to
 * a member number. Results are checked on StandInServer's records, through courierOf and the
 * shipment map. Each refusal must leave the form open with no activity started, and some tests
 * stop the server to see how failed requests are shown.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import org.junit.Test;

import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.ScanIncoming;
import ca.sellelio.pd.activity.ScanIncomingCourierDelivery;
import ca.sellelio.pd.activity.ScanSuccess;
import ca.sellelio.pd.utils.Scan;
import depot.StandInServer;

public class ReceivingTest extends AppTest {

	/**
	 * Returns the courier id the server stored for this tracking number at the signed-in dealer,
	 * or null when there is no such parcel; parcels of other dealers are ignored.
	 */
	private static String courierOf(String tracking) {
		for (StandInServer.Parcel parcel : StandInServer.parcels) {
			if (parcel.tracking.equals(tracking) && parcel.dealer.equals(DEALER)) {
				return parcel.courierId;
			}
		}
		return null;
	}

	/** Picks the courier at this place of the list, then saves the parcel by hand. */
	private static void receiveWithCourier(ScanIncomingCourierDelivery byHand, int item, String courier, String tracking) {
		click(byHand, R.id.btnSelectCourier);
		// The courier list is a dialog whose item click does not go through the click helper, so
		// the looper is idled here before the chosen name is read back.
		shadowOf(dialog()).clickOnItem(item);
		idle();
		assertEquals("Courier: " + courier, text(byHand, R.id.lblCurrentCourierName));
		type(byHand, R.id.etTrackingNo, tracking);
		click(byHand, R.id.btnSave);
		next(ScanSuccess.class);
	}

	@Test
	public void courierBarcodeIsReceivedIntoTheDealersLog() {
		MainActivity main = signIn();
		click(main, R.id.btnScanIncomingCourierDelivery);
		ScanIncoming scan = next(ScanIncoming.class);
		// The typed number contains a space, yet the parcel is stored under the number without it,
		// with courier id 1.
		type(scan, R.id.etTrackingNo, "D 12345678901234");
		click(scan, R.id.btnSave);
		next(ScanSuccess.class);
		assertEquals("1", courierOf("D12345678901234"));
	}

	@Test
	public void courierIdFollowsTheBarcodeAnswer() {
		signIn();
		// Three numbers of different shapes are received one after another; the ids asserted below
		// are those the barcode answer gave for each.
		scanIncoming("LQ123456789CA");
		next(ScanSuccess.class);
		scanIncoming("ICS12345678");
		next(ScanSuccess.class);
		scanIncoming("JD123456789012345678");
		next(ScanSuccess.class);
		assertEquals("5", courierOf("LQ123456789CA"));
		assertEquals("6", courierOf("ICS12345678"));
		assertEquals("1", courierOf("JD123456789012345678"));
	}

	@Test
	public void otherNumberGoesToCourierDeliveryByHand() {
		signIn();
		// A number not recognised as a courier barcode moves on to the by-hand screen with both
		// tracking fields already filled in.
		scanIncoming("PUR-777");
		ScanIncomingCourierDelivery byHand = next(ScanIncomingCourierDelivery.class);
		assertEquals("PUR-777", text(byHand, R.id.etTrackingNo_PudoParcel));
		assertEquals("PUR-777", text(byHand, R.id.etTrackingNo));
	}

	@Test
	public void emptyOrBlankNumberAndRepeatedParcelShowErrors() {
		signIn();
		scanIncoming("");
		assertEquals("Invalid Tracking Number", dialogMessage());
		// Spaces and quote marks alone count as no number at all.
		scanIncoming(" '\" ");
		assertEquals("Invalid Tracking Number", dialogMessage());
		assertEquals(null, nextIntent());

		scanIncoming("D12345678901234");
		next(ScanSuccess.class);
		scanIncoming("D12345678901234");
		assertEquals("Parcel D12345678901234 has already been received", dialogMessage());
		assertEquals(null, nextIntent());
	}

	@Test
	public void parcelThatCannotReachTheDepotIsNotShownAsReceived() {
		signIn();
		scanIncoming("D12345678901234");
		next(ScanSuccess.class);
		// With the server stopped, the second parcel shows the connection error and never reaches
		// the success screen.
		StandInServer.stop();
		scanIncoming("D12345678901235");
		assertTrue(dialogMessage(), dialogMessage().startsWith("java.net.ConnectException"));
		assertEquals(null, nextIntent());
	}

	@Test
	public void memberDropOffIsTakenInOnceOnly() {
		MainActivity main = signIn();
		click(main, R.id.btnScanMemberPickup);
		ScanIncoming dropOff = next(ScanIncoming.class);
		assertEquals("Member Shipment Drop-Off", text(dropOff, R.id.txtGreetings));
		type(dropOff, R.id.etTrackingNo, "SHP100200300");
		click(dropOff, R.id.btnSave);
		next(ScanSuccess.class);
		assertEquals(DEALER, StandInServer.shipments.get("SHP100200300").droppedAt);

		// Saving the same shipment again on the still-open screen is refused, with the drop-off
		// location and the member's details in the message.
		click(dropOff, R.id.btnSave);
		String message = dialogMessage();
		assertTrue(message, message.startsWith("Shipment has already been dropped off\nLocation: Maple Street Depot\n"));
		assertTrue(message, message.contains("Tracking #: SHP100200300\nMember #: M1001\nMember Name: Jane Smith\n"));
		assertEquals(null, nextIntent());
	}

	@Test
	public void courierDeliveryByHandWithTheChosenCourier() {
		signIn();
		ScanIncomingCourierDelivery byHand = open(ScanIncomingCourierDelivery.class);
		// List position 5 stores courier id 7 and position 1 stores id 2; the same screen is
		// reused for both parcels.
		receiveWithCourier(byHand, 5, "Purolator", "PUR-777");
		assertEquals("7", courierOf("PUR-777"));
		// the authorized courier option is already checked now
		receiveWithCourier(byHand, 1, "UPS", "1Z999");
		assertEquals("2", courierOf("1Z999"));
	}

	@Test
	public void courierDeliveryByHandWithoutCourierIsRefused() {
		signIn();
		ScanIncomingCourierDelivery byHand = open(ScanIncomingCourierDelivery.class);
		((RadioButton) byHand.findViewById(R.id.rbAuthorizedCourierParcel)).setChecked(true);
		type(byHand, R.id.etTrackingNo, "PUR-777");
		click(byHand, R.id.btnSave);
		assertEquals("Invalid Courier", String.valueOf(shadowOf(dialog()).getTitle()));
		assertEquals("Invalid Courier: Please select a courier", dialogMessage());
		assertEquals(null, nextIntent());
	}

	@Test
	public void memberParcelIsReceivedOverHttpsForAKnownMemberOnly() {
		signIn();
		ScanIncomingCourierDelivery byHand = open(ScanIncomingCourierDelivery.class);
		type(byHand, R.id.etTrackingNo_PudoParcel, "PUDO-1");
		type(byHand, R.id.etMemberNumber, "M9999");
		click(byHand, R.id.btnSave);
		// An unknown member number is refused; correcting only the member field on the same screen
		// then succeeds, and the parcel is stored with courier id 3.
		assertEquals("Member M9999 not found", dialogMessage());
		assertEquals(null, nextIntent());

		type(byHand, R.id.etMemberNumber, "M1001");
		click(byHand, R.id.btnSave);
		next(ScanSuccess.class);
		assertEquals("3", courierOf("PUDO-1"));
		assertTrue(StandInServer.requests.contains("POST https://api.parceldepot.example/appapi/smartPhoneAPI.asmx PudoParcelICMedia"));

		// Once the server is stopped, the member parcel path shows a fixed message instead of the
		// exception text.
		StandInServer.stop();
		type(byHand, R.id.etTrackingNo_PudoParcel, "PUDO-2");
		click(byHand, R.id.btnSave);
		assertEquals("Request has not been completed. Please contact system administractor.", dialogMessage());
		assertEquals(null, nextIntent());
	}

	@Test
	public void scanSuccessFinishesToTheDashboardOrScansAnother() {
		signIn();
		ScanSuccess success = open(ScanSuccess.class);
		click(success, R.id.btnScanAnotherParcel);
		next(ScanIncoming.class);
		click(success, R.id.btnFinish);
		assertEquals("Parcel has been received successfully", dialogMessage());
		dialogOk();
		next(MainActivity.class);
	}

	@Test
	public void scannerAppFillsTheTrackingNumber() {
		signIn();
		ScanIncoming scan = open(ScanIncoming.class);
		scan(scan, "D12345678901234");
		assertEquals("D12345678901234", text(scan, R.id.etTrackingNo));
	}

	@Test
	public void withoutScannerAppTheMarketPageOpens() {
		signIn();
		ScanIncoming scan = open(ScanIncoming.class);
		// This test installs no scanner package, so the button sends the market page intent
		// instead of a scan request.
		click(scan, R.id.btnscanParcel);
		Intent market = nextIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=" + Scan.PACKAGE), market.getData());
	}
}
