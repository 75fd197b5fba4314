/*
 * Lets a user type or scan a parcel tracking number and submit it to a SOAP web service through
 * the static WebService helper. Save cleans the number, fills the shared myvalues list, sets the
 * service method name and SOAP action, then starts a background task. In member drop-off mode a
 * single processMemberDropoff call decides the outcome; otherwise checkCanparAndLQBarcode runs
 * first, and its flags decide between a second AuthorizedCourierParcelICMedia call and handing the
 * number to ScanIncomingCourierDelivery. The tasks share the dialog, myvalues and mTrackingNumber
 * fields with the activity, and read results from WebService getters or shared preferences rather
 * than from their return values.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;
import ca.sellelio.pd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScanIncoming extends Activity {
	// Fields
	private final static int REQUEST_CODE_SCAN = 1405;
	private static final String TAG = MainActivity.class.getName();
	/**
	 * Progress dialog shared by all three tasks; the GetMemberDropOff and GetCheckBarcode
	 * constructors replace it, while GetACPIC uses whatever instance is already there.
	 */
	ProgressDialog dialog;
	TextView metTrackingNumber;
	/**
	 * Key/value parameters for the next web service call; rebuilt before each call and read by the
	 * tasks on their background thread.
	 */
	List<MyWebServiceValues> myvalues;
	String ResultValue = "";
	/**
	 * Cleaned tracking number from the last Save, reused when GetCheckBarcode builds the follow-up
	 * request or forwards to the delivery screen.
	 */
	String mTrackingNumber = "";
	Boolean isCanpar = false;
	Boolean isError = false;
	Boolean isMemberDropOff = false;
	String errorMessage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_incoming);

		// Mapping of layout's variable here
		Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		TextView mtxtGreetings = (TextView) findViewById(R.id.txtGreetings);
		// Help Button
		mbtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanIncoming.this, Support.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});
		//checks if the forwarded value requires a Member Drop-Off
		Bundle bundle = getIntent().getExtras();
		// Any non-null string under MemberDropOff enables drop-off mode; the value itself is not
		// read.
		if (bundle != null && bundle.getString("MemberDropOff") != null) {
			isMemberDropOff = true;
			mtxtGreetings.setText("Member Shipment Drop-Off");
		}

		// Displays alert message, set it to invisible as default
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		// The banner starts hidden and is shown only when the device is offline; the rest of the
		// screen is set up either way.
		alertmessage.setVisibility(LinearLayout.GONE);
		// check if online
		if (AppSettings.isOnline(getApplicationContext()) == false) {
			alertmessage.setVisibility(LinearLayout.VISIBLE);
		} else {
			// Get Username and Password
			AppSettings.getUserInformation(getApplicationContext());
			if (AppSettings.getUserID().length() <= 0) {
				Intent intent = new Intent(ScanIncoming.this, Settings.class);
				startActivity(intent);
			}

		}
		// Home Button
		ImageView mImg = (ImageView) findViewById(R.id.imgHome);
		// Link buttons, Save button and tracking number field
		metTrackingNumber = (TextView) findViewById(R.id.etTrackingNo);
		LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings = (LinearLayout) findViewById(R.id.btnSettings);
		Button btnSave = (Button) findViewById(R.id.btnSave);
		LinearLayout btnScanParcel = (LinearLayout) findViewById(R.id.btnscanParcel);
		// Scan Parcel Button
		btnScanParcel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Scanning relies on an external scanner app; if it is missing the user is sent to
				// install it instead and nothing is scanned.
				if (Utils.isFreeScannerAppInstalled(ScanIncoming.this)) {
					Intent intent = new Intent("com.visionsmarts.pic2shop.SCAN");
					startActivityForResult(intent, REQUEST_CODE_SCAN);
				} else {
					Utils.launchMarketToInstallFreeScannerApp(ScanIncoming.this);
				}
			}
		});
		// Save Button
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check if online
				if (AppSettings.isOnline(ScanIncoming.this)) {
					EditText edACPIC = (EditText) findViewById(R.id.etTrackingNo);
					// If barcode values are empty then shows an error else proceed
					if (!(edACPIC.getText().length() == 0)
							&& !edACPIC.getText().toString().replace(" ", "")
									.replace("'", "").replace("'", "")
									.replace("\"", "").trim().equals("")) {
						myvalues = new ArrayList<MyWebServiceValues>();
						// Removes every space, single quote and double quote, then trims; for
						// example ' AB 12"3 ' becomes AB123.
						mTrackingNumber = (edACPIC.getText().toString()
								.replace(" ", "").replace("'", "")
								.replace("'", "").replace("\"", "").trim());
						MyWebServiceValues myusername = new MyWebServiceValues();
						myusername.WEBSERVICE_KEY = "rawBarcode";
						myusername.WEBSERVICE_VALUE = mTrackingNumber;
						myvalues.add(myusername);
						// The drop-off request carries the barcode plus the username as dealerno;
						// the check request carries only the barcode.
						if (isMemberDropOff) {
							MyWebServiceValues mydealerno = new MyWebServiceValues();
							mydealerno.WEBSERVICE_KEY = "dealerno";
							mydealerno.WEBSERVICE_VALUE = AppSettings
									.getUsername();
							myvalues.add(mydealerno);
							// WebService holds the method name and SOAP action statically, so they
							// must be set before the task starts for the call to use them.
							WebService
									.setMethodName("processMemberDropoff");
							WebService.setSOAPAction(AppSettings.getAppNameSpace()
									+ "processMemberDropoff");
							GetMemberDropOff task = new GetMemberDropOff(
									ScanIncoming.this);
							task.execute();
						} else {
							WebService.setMethodName("checkCanparAndLQBarcode");
							WebService.setSOAPAction(AppSettings.getAppNameSpace()
									+ "checkCanparAndLQBarcode");
							GetCheckBarcode task = new GetCheckBarcode(
									ScanIncoming.this);
							task.execute();
						}
					} else {
						// displays error message
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ScanIncoming.this);
						builder.setTitle(R.string.ErrorMessageTitle)
								.setMessage("Invalid Tracking Number")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
						builder.show();
					}
				} else {
					// Offline, Save shows this toast and sends nothing.
					Toast.makeText(ScanIncoming.this,
							"Kindly turn-on your internet to proceed",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// When Incoming Parcel Log Button is clicked
		btnIncomingParcelLog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanIncoming.this,
						IncomingParcelLog.class);
				startActivity(intent);
			}
		});
		// when Incoming Customer Pickup is clicked
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanIncoming.this,
						CustomerPickupLog.class);
				startActivity(intent);
			}
		});
		// when Incoming Setting is clicked
		btnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanIncoming.this, Settings.class);
				startActivity(intent);
			}
		});
		// home button click, returns to the main screen
		mImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanIncoming.this, MainActivity.class);
				startActivity(intent);
			}
		});

	}

	// Gets the value of barcode from free barcode scanner application
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful result from the scanner request is used; a cancelled scan leaves the
		// field unchanged.
		if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			String barcode = intent.getStringExtra("BARCODE");
			String barcodeFormat = intent.getStringExtra("format");
			Log.d(TAG, "Scanned barcode: " + barcode + " of format: "
					+ barcodeFormat);

			String resultText = barcode;

			if (barcodeFormat != null) {
				resultText += "\n" + barcodeFormat;
			}
			// Only fills the field; the user still presses Save to submit it.
			metTrackingNumber.setText(barcode);
		}
	}

	/**
	 * Runs processMemberDropoff off the UI thread, then reports the outcome stored in the
	 * OrderDetail preferences.
	 */
	private class GetMemberDropOff extends AsyncTask<String, Void, String> {
		public GetMemberDropOff(ScanIncoming activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			// The call's return value is not used; onPostExecute reads the outcome from shared
			// preferences instead.
			WebService.processService(getApplicationContext(), myvalues);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("OrderDetail",
							android.content.Context.MODE_PRIVATE);
			// Missing keys read as empty strings, so a missing result is not FAIL and leads to
			// ScanSuccess.
			String mresult = settings.getString("result", "");
			String mresultDetails = settings.getString("resultDetails", "");
			String mLocation = settings.getString("Location", "");
			String mAddedOn = settings.getString("AddedOn", "");
			String mParcel = settings.getString("Parcel", "");
			String mCourier = settings.getString("Courier", "");
			// This local shadows the activity's mTrackingNumber field, so the dialog shows the
			// number stored in preferences.
			String mTrackingNumber = settings.getString("TrackingNumber", "");
			String mMemberNumber = settings.getString("MemberNumber", "");
			String mMemberName = settings.getString("MemberName", "");
			// Only the exact string FAIL shows the detail dialog; any other value opens
			// ScanSuccess.
			if (mresult.equals("FAIL")) {
				String mResults = "";
				mResults += mresultDetails + "\n";
				mResults += "Location: " + mLocation + "\n";
				mResults += "Date: " + mAddedOn + "\n";
				mResults += "Parcel: " + mParcel + "\n";
				mResults += "Courier: " + mCourier + "\n";
				mResults += "Tracking #: " + mTrackingNumber + "\n";
				mResults += "Member #: " + mMemberNumber + "\n";
				mResults += "Member Name: " + mMemberName + "\n";
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScanIncoming.this);
				builder.setTitle(R.string.ErrorMessageTitle)
						.setMessage(mResults)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
				builder.show();
			} else {
				Intent intent = new Intent(ScanIncoming.this,
						ScanSuccess.class);
				startActivity(intent);
			}

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Connecting to server, please wait.");
			// The second setMessage replaces the first, so only the in-process message is shown.
			dialog.setMessage("In process, please wait.");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");

		}
	}

	/**
	 * First stage of a normal scan: asks checkCanparAndLQBarcode about the barcode, then either
	 * chains GetACPIC or forwards to ScanIncomingCourierDelivery.
	 */
	private class GetCheckBarcode extends AsyncTask<String, Void, String> {
		public GetCheckBarcode(ScanIncoming activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			WebService.processServiceSingleValue(getApplicationContext(),
					myvalues);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The flag is read after the call finishes, from state WebService keeps statically.
			if (WebService.getIsCanparBarcode()) {
				// A fresh list replaces the rawBarcode request, since GetACPIC sends dealerno,
				// trackingnumber, CourierId and serialno instead.
				myvalues = new ArrayList<MyWebServiceValues>();
				MyWebServiceValues mdealerno = new MyWebServiceValues();
				mdealerno.WEBSERVICE_KEY = "dealerno";
				mdealerno.WEBSERVICE_VALUE = AppSettings.getUsername();
				myvalues.add(mdealerno);
				MyWebServiceValues myTrackingNumber = new MyWebServiceValues();
				myTrackingNumber.WEBSERVICE_KEY = "trackingnumber";
				myTrackingNumber.WEBSERVICE_VALUE = mTrackingNumber;
				myvalues.add(myTrackingNumber);
				MyWebServiceValues mCourierId = new MyWebServiceValues();

				mCourierId.WEBSERVICE_KEY = "CourierId";
				if (WebService.getIsCanparBarcode()) {
					// Courier id comes from the check flags: LQ gives 5, else ICS gives 6, else 1;
					// a barcode flagged both LQ and ICS gets 5 because LQ is tested first.
					if (WebService.getIsLQBarcode()) {
						mCourierId.WEBSERVICE_VALUE = "5";
					} else if (WebService.getIsICS()) {
						mCourierId.WEBSERVICE_VALUE = "6";
					} else {
						mCourierId.WEBSERVICE_VALUE = "1";
					}
				} else {
					mCourierId.WEBSERVICE_VALUE = "3";

				}
				myvalues.add(mCourierId);
				MyWebServiceValues mserialno = new MyWebServiceValues();
				mserialno.WEBSERVICE_KEY = "serialno";
				mserialno.WEBSERVICE_VALUE = Build.SERIAL;
				myvalues.add(mserialno);
				// Method name and SOAP action are switched before GetACPIC starts, because its
				// call reads them from WebService's static state.
				WebService.setMethodName("AuthorizedCourierParcelICMedia");
				WebService.setSOAPAction(AppSettings.getAppNameSpace()
						+ "AuthorizedCourierParcelICMedia");
				// execute() runs GetACPIC's onPreExecute at once on the UI thread, which calls
				// show() on the shared dialog before the dismiss check below runs.
				GetACPIC task = new GetACPIC(ScanIncoming.this);
				task.execute();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				// Barcodes not flagged as Canpar go to the courier delivery screen with the
				// cleaned number as the TrackingNumber extra.
				Intent intent = new Intent(ScanIncoming.this,
						ScanIncomingCourierDelivery.class);
				intent.putExtra("TrackingNumber", mTrackingNumber);
				startActivity(intent);
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Connecting to server, please wait.");
			dialog.setMessage("In process, please wait.");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");

		}
	}

	/**
	 * Second stage for flagged barcodes: sends AuthorizedCourierParcelICMedia and either shows the
	 * server's error or opens ScanSuccess.
	 */
	private class GetACPIC extends AsyncTask<String, Void, String> {
		/**
		 * No dialog is created here; the task uses the dialog field set up by GetCheckBarcode.
		 */
		public GetACPIC(ScanIncoming activity) {

		}

		@Override
		protected String doInBackground(String... params) {
			WebService.processServiceSingleValue(getApplicationContext(),
					myvalues);
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// On error the field is cleared and focused so the next number can be entered, and the
			// service's result text becomes the dialog message.
			if (WebService.getError()) {
				metTrackingNumber.setText("");
				metTrackingNumber.requestFocus();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScanIncoming.this);
				builder.setTitle(R.string.ErrorMessageTitle)
						.setMessage(WebService.getResult())
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
				builder.show();
			} else {
				Intent intent = new Intent(ScanIncoming.this,
						ScanSuccess.class);
				startActivity(intent);
			}

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Connecting to server, please wait.");
			dialog.setMessage("In process, please wait.");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");

		}
	}
}
