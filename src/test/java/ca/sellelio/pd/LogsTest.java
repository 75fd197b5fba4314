/*
 * Checks the dealer's log screens, the parcel details screen, the member drop-off log and the
 * support page, each after signing in through the app. Most tests first receive two parcels with
 * PickupTest.signInAndReceiveParcels. They then read the list adapters directly, or change
 * StandInServer's records to set up a state the app only reads, such as a completed pickup.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.CustomerPickupLog;
import ca.sellelio.pd.activity.CustomerPickupSignature;
import ca.sellelio.pd.activity.IncomingParcelLog;
import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.MemberDropoffLogs;
import ca.sellelio.pd.activity.ParcelDetails;
import ca.sellelio.pd.activity.ScanIncoming;
import ca.sellelio.pd.activity.ScanSuccess;
import ca.sellelio.pd.activity.Support;
import depot.StandInServer;

public class LogsTest extends AppTest {

	/**
	 * Builds the row view for a position straight from the list's adapter, with no recycled view,
	 * and returns the text of one of its labels; the row need not be laid out on screen.
	 */
	static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The member's parcel as the stand-in keeps it once picked up with a signature. */
	static void pickUpMemberParcel() {
		// Index 1 holds the member parcel because signInAndReceiveParcels receives the courier
		// parcel first; the signature is the app's own base64 encoding of a blank 20 by 10 bitmap.
		StandInServer.Parcel parcel = StandInServer.parcels.get(1);
		parcel.pickupDate = "2026-12-10 17:45";
		parcel.pickupPerson = "Jane Smith";
		parcel.signature = CustomerPickupSignature.encodeTobase64(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void incomingLogListsTheDealersParcelsAndOpensOne() {
		MainActivity main = PickupTest.signInAndReceiveParcels();
		click(main, R.id.btnIncomingParcelLog);
		IncomingParcelLog log = next(IncomingParcelLog.class);
		ListView list = log.findViewById(R.id.listIncomingLogs);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Courier Delivery", row(list, 0, R.id.lblLogTitle));
		assertEquals("Waiting for pickup", row(list, 0, R.id.lblStatus));
		assertEquals("Canpar:" + PickupTest.CANPAR, row(list, 0, R.id.lblTrackingNumber));
		assertEquals("PUDO Parcel", row(list, 1, R.id.lblLogTitle));
		// Position 1 is the member parcel's row, as the title asserted just above shows; the click
		// must carry its tracking number on to the details screen.
		list.performItemClick(null, 1, 1);
		assertEquals(PickupTest.MEMBER_PARCEL, next(ParcelDetails.class).getIntent().getStringExtra("TrackingNumber"));
	}

	@Test
	public void pickupLogListsPickedUpParcelsAndOpensOne() {
		MainActivity main = PickupTest.signInAndReceiveParcels();
		pickUpMemberParcel();
		click(main, R.id.btnCustomPickUpLog);
		CustomerPickupLog log = next(CustomerPickupLog.class);
		ListView list = log.findViewById(R.id.listCustomerPickupLogs);
		// After pickUpMemberParcel only the member parcel has a pickup, so it is the only row and
		// the courier parcel is left out.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Picked up", row(list, 0, R.id.lblStatus));
		assertTrue(StandInServer.requests.contains("POST https://www.parcels.example/appapi/smartPhoneAPI.asmx CustomerPickupParcelLog"));
		list.performItemClick(null, 0, 0);
		assertEquals(PickupTest.MEMBER_PARCEL, next(ParcelDetails.class).getIntent().getStringExtra("TrackingNumber"));
	}

	@Test
	public void parcelDetailsShowThePickupAndSignature() {
		PickupTest.signInAndReceiveParcels();
		pickUpMemberParcel();
		ParcelDetails details = open(ParcelDetails.class, new Intent().putExtra("TrackingNumber", PickupTest.MEMBER_PARCEL));
		assertEquals("Picked up", text(details, R.id.lblStatus));
		assertEquals("PUDO Member Parcel", text(details, R.id.lblCourierValue));
		assertEquals(PickupTest.MEMBER_PARCEL, text(details, R.id.lblTrackingNumberValue));
		assertEquals("1", text(details, R.id.lblParcelValue));
		assertEquals("M1001", text(details, R.id.lblMemberNumberValue));
		assertEquals("Jane Smith", text(details, R.id.lblMemberValue));
		assertEquals("2026-12-10 17:45", text(details, R.id.lblPickupDateValue));
		assertEquals("Jane Smith", text(details, R.id.lblPickupPersonValue));
		assertNotNull(((ImageView) details.findViewById(R.id.imgPickupSignature)).getDrawable());
	}

	@Test
	public void memberDropOffsAreHandedToTheirCourier() {
		MainActivity main = signIn();
		// Both shipments go through the drop-off form, marked by the MemberDropOff extra, and each
		// must reach the success screen before the next one is typed.
		for (String shipment : new String[] {"SHP100200300", "SHP100200301"}) {
			ScanIncoming dropOff = open(ScanIncoming.class, new Intent().putExtra("MemberDropOff", "1"));
			type(dropOff, R.id.etTrackingNo, shipment);
			click(dropOff, R.id.btnSave);
			next(ScanSuccess.class);
		}
		click(main, R.id.btnScanMemberDropOffLog);
		// The drop-off log button opens a choice dialog with two entries; choosing the first opens
		// a log holding one shipment only.
		assertEquals(2, dialog().getListView().getAdapter().getCount());
		shadowOf(dialog()).clickOnItem(0);
		MemberDropoffLogs log = next(MemberDropoffLogs.class);
		assertEquals("Canpar", text(log, R.id.txtSubGreetings));
		ListView list = log.findViewById(R.id.listIncomingLogs);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SHP100200300", row(list, 0, R.id.lblLogTitle));

		click(log, R.id.btnScanMemberDropOffPickup);
		assertEquals("Process has been completed successfully!", dialogMessage());
		dialogOk();
		next(MainActivity.class);
		assertTrue(StandInServer.shipments.get("SHP100200301").pickedUpByCourier);

		// The log screen stays usable after the completion dialog, and a second pickup on it finds
		// nothing left to hand over.
		click(log, R.id.btnScanMemberDropOffPickup);
		assertEquals("No member drop-offs are waiting for courier pickup", dialogMessage());
	}

	@Test
	public void parcelDetailsThatCannotReachTheDepotShowTheError() {
		signIn();
		// Stopping the server before the details screen opens makes its request fail; the toast
		// carries the exception text, which begins with the exception's class name.
		StandInServer.stop();
		open(ParcelDetails.class, new Intent().putExtra("TrackingNumber", PickupTest.CANPAR));
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("java.net.ConnectException"));
	}

	@Test
	public void supportPageKeepsSupportLinksAndOpensOthersOutside() {
		signIn();
		Support support = open(Support.class);
		WebView web = support.findViewById(R.id.webView);
		assertEquals("http://www.parcel-depot.example/en/app-support", shadowOf(web).getLastLoadedUrl());
		// The WebViewClient is called directly: a link on the support host is loaded in place and
		// starts no activity, while a link to any other host is handed to an ACTION_VIEW intent
		// with the same URI.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.parcel-depot.example/support.aspx?id=2");
		assertEquals("http://www.parcel-depot.example/support.aspx?id=2", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, nextIntent());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/");
		Intent outside = nextIntent();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse("http://www.example.org/"), outside.getData());
	}
}
