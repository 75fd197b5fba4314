/*
 * Runs the customer pickup screen, where a dealer types, scans or picks a tracking number and
 * confirms it against the server in two chained background calls. Saving fills the shared request
 * list myvalues and sets the static WebService method, then runs GetCheckBarcode, which looks up
 * the parcel and reads a courier ID from the "ParcelDetails" preferences. If that ID is present,
 * it builds a second request and runs GetCheckAuthenticTrackingNumber. On success, that task
 * records the parcel in a numbered "DeliveryInfoN" preferences file, advances the "totalParcel"
 * counter in "UserInfo", and opens the success screen.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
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

public class ScanPickup extends Activity {
    /**
     * Request codes let onActivityResult tell a scanner result apart from a selection made in
     * IncomingParcelLog.
     */
    private static final int REQUEST_CODE_SCAN = 1405;
    private static final int REQUEST_CODE_INCOMELOG = 1243;
	private static final String TAG = MainActivity.class.getName();
	/**
	 * Shared progress dialog, created only in the GetCheckBarcode constructor;
	 * GetCheckAuthenticTrackingNumber shows this same instance, so it depends on GetCheckBarcode
	 * having been constructed first.
	 */
	ProgressDialog dialog ;
	/**
	 * Request parameters for the next web service call, replaced before each task runs and read by
	 * doInBackground on the worker thread.
	 */
	List<MyWebServiceValues> myvalues ;
	String ResultValue = "";
	TextView metTrackingNumber;
	/**
	 * Captured when Save is pressed, so edits to the field during the calls do not change the
	 * number that gets stored.
	 */
	String mTrackingNumber = "";
	/**
	 * Set only when a parcel is chosen from IncomingParcelLog; otherwise it keeps its previous
	 * value, which starts as "".
	 */
	String PickupCharges = "";
	Boolean isCanpar = false;
	Boolean isError = false;
	String errorMessage = "";
	
	String mType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_pickup);
		
		Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, Support.class);
				startActivity(intent);	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// The offline banner starts hidden and is shown only when there is no connection; user
		// information is loaded only when online.
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		alertmessage.setVisibility(View.GONE);
		
		if (!AppSettings.isOnline(getApplicationContext())) {
			alertmessage.setVisibility(View.VISIBLE);
		} else {
			AppSettings.getUserInformation(getApplicationContext());
			
			// Opens Settings on top of this screen, but the rest of onCreate still runs, so the
			// listeners below are wired either way.
			if (AppSettings.getUserID().length()<=0) { // No user configured yet, open settings
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
			}
		}
		
		ImageView mImg = (ImageView) findViewById((R.id.imgHome));
		
		metTrackingNumber = (TextView) findViewById(R.id.etTrackingNo);
		
		LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById((R.id.btnIncomingParcelLog));
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById((R.id.btnCustomPickUpLog));
		LinearLayout btnSettings = (LinearLayout) findViewById((R.id.btnSettings));
		LinearLayout btnPickupParcels = (LinearLayout) findViewById(R.id.btnPickupParcel);
		Button btnSave = (Button) findViewById((R.id.btnSave));
		LinearLayout btnScanParcel = (LinearLayout) findViewById(R.id.btnscanParcel);
		
		btnPickupParcels.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, IncomingParcelLog.class);
				// The extra and REQUEST_CODE_INCOMELOG pair this launch with the onActivityResult
				// branch that reads the TrackingNumber and PickupCharges extras.
				intent.putExtra("ScanPickup", "True");
				startActivityForResult(intent, REQUEST_CODE_INCOMELOG);
			}
		});
		
		btnScanParcel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Starts the external scanner's scan action for a result if it is installed;
				  // otherwise sends the user to the store to install it.
				  if (Utils.isFreeScannerAppInstalled(ScanPickup.this)) {
				        Intent intent = new Intent("com.visionsmarts.pic2shop.SCAN");
				        startActivityForResult(intent, REQUEST_CODE_SCAN);
				    } else {
				    	Utils.launchMarketToInstallFreeScannerApp(ScanPickup.this);
				    }
			}
		});
		
		btnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText edACPIC = (EditText) findViewById(R.id.etTrackingNo);
				// An empty field shows an alert and sends no request.
				if (edACPIC.getText().length()==0 || edACPIC.getText().toString() =="" ){
					 AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScanPickup.this);
					 mBuilder.setTitle("Invalid Tracking Number");
					 mBuilder.setMessage("Invalid Tracking Number");
					 mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						mBuilder.show();
						
				}	
				else { 

					// The first lookup sends the tracking number with the username as "dealerno",
					// not the user ID.
					myvalues = new ArrayList<MyWebServiceValues>();
					
					mTrackingNumber = edACPIC.getText().toString();
					MyWebServiceValues mytrackingnumber = new MyWebServiceValues();
					mytrackingnumber.WEBSERVICE_KEY ="trackingnumber";
					mytrackingnumber.WEBSERVICE_VALUE = mTrackingNumber;
					myvalues.add(mytrackingnumber);	
					
					MyWebServiceValues mydealerno = new MyWebServiceValues();
					mydealerno.WEBSERVICE_KEY ="dealerno";
					mydealerno.WEBSERVICE_VALUE = AppSettings.getUsername();
					myvalues.add(mydealerno);	
					
					// WebService holds the method name and SOAP action statically, so both must be
					// set before the task runs processService.
					WebService.setMethodName("getDealersParcelDetail");
					WebService.setSOAPAction(AppSettings.getAppNameSpace()+"getDealersParcelDetail");
					
					GetCheckBarcode task = new GetCheckBarcode(ScanPickup.this);
					task.execute();
				}
			}
		});
		
		btnIncomingParcelLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, IncomingParcelLog.class);
				startActivity(intent);
			}
		});
		
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, CustomerPickupLog.class);
				startActivity(intent);
			}
		});
		
		btnSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, Settings.class);
				startActivity(intent);
			}
		});
		
		mImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanPickup.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // On a successful scan only the barcode goes into the field; the format is just logged.
	    if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
	        String barcode = intent.getStringExtra("BARCODE");
	        String barcodeFormat = intent.getStringExtra("format");
	        Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
	        String resultText = barcode;
	        if (barcodeFormat != null) {
	            resultText += "\n" + barcodeFormat;
	        }
	        metTrackingNumber.setText(barcode);
	    } else if (requestCode == REQUEST_CODE_INCOMELOG && resultCode == RESULT_OK) {
	    	// The chosen parcel's number replaces the field text, but nothing is sent until the
	    	// user presses Save.
	    	metTrackingNumber.setText(intent.getStringExtra("TrackingNumber"));
	    	PickupCharges = intent.getStringExtra("PickupCharges"); 
	    	
	    	// Example: "123456789012" gives "56789012"; a number shorter than eight characters is
	    	// shown whole.
	    	String mLastEight = "";
			if (metTrackingNumber.getText().toString().length()>=8) {
				mLastEight = metTrackingNumber.getText().toString().substring(metTrackingNumber.getText().toString().length()-8);
			} else {
				mLastEight = metTrackingNumber.getText().toString();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Pickup Parcel");
			// The dialog only asks the user to match these digits with the parcel label; OK just
			// closes it.
			builder.setMessage(Html.fromHtml("<p style=\"text-align:center;\">Please verify last eight digits<br /><br /><span style=\"font-size:18px;\"><b>" + mLastEight + "</b></span><br /><br />on your parcel.</p>"));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
			});
			builder.show();
			
	    }
	}
	
	/**
	 * Second step: verifies the tracking number for the courier found by GetCheckBarcode, then
	 * records the pickup locally.
	 */
	private class GetCheckAuthenticTrackingNumber extends AsyncTask<String, Void, String> {

		public GetCheckAuthenticTrackingNumber(ScanPickup activity) {

		}

		@Override
		protected String doInBackground(String... params) {
			
			// The return value is not used; onPostExecute reads the outcome from
			// WebService.getError and getResult instead.
			WebService.processServiceSingleValue(getApplicationContext(),myvalues);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (WebService.getError()){
				// On failure the server's result text is shown, and the field is cleared and
				// focused for a new entry.
				Toast toast = Toast.makeText(ScanPickup.this, WebService.getResult(), Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
				
    			metTrackingNumber.setText("");
    			metTrackingNumber.requestFocus();
			} else  {
				// Reads the same courier ID that GetCheckBarcode checked, which decides the branch
				// below.
				String mCourierID = getSharedPreferences("ParcelDetails",MODE_PRIVATE).getString("CourierID","");
				
				// Couriers "2" and "3" skip the already-selected check and always store Type "2".
				if (mCourierID.equals("2") || mCourierID.equals("3")) {
					// Slot number is the stored count plus one: an empty "totalParcel" gives 1,
					// and "4" gives 5, writing "DeliveryInfo5". A non-numeric count makes parseInt
					// throw.
					int mParcelNo = 1;
					SharedPreferences usrinfoSettings = getSharedPreferences("UserInfo", MODE_PRIVATE);
					String mtotalParcels = usrinfoSettings.getString("totalParcel", "");
					
					if (mtotalParcels.length() != 0 && mtotalParcels.toString() != "") {
						mParcelNo = Integer.parseInt(usrinfoSettings.getString("totalParcel", "").toString()) + 1;
					}
					
					SharedPreferences settings = getSharedPreferences("DeliveryInfo" + mParcelNo, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					
					editor.putString("Type", "2");
					editor.putString("TrackingNumber", mTrackingNumber);
					editor.putString("PickupCharges", PickupCharges);
					
					// The entry is committed before the counter is raised, so the count only
					// advances once the new slot has been written.
					editor.commit();
					
					settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
					editor = settings.edit();
					editor.putString("totalParcel", String.valueOf(mParcelNo));
					editor.commit();
					
					Intent intent = new Intent(ScanPickup.this, ScanCustomerPickupSuccess.class);
					intent.putExtra("Type", "2");
					intent.putExtra("TrackNumber", mTrackingNumber);
					startActivity(intent);
				} else {
				
					int mParcelNo = 1;
					SharedPreferences usrinfoSettings = getSharedPreferences("UserInfo", MODE_PRIVATE);
					String mtotalParcels = usrinfoSettings.getString("totalParcel", "");
					
					if (mtotalParcels.length() != 0 && mtotalParcels.toString() != "") {
						mParcelNo = Integer.parseInt(usrinfoSettings.getString("totalParcel", "").toString()) + 1;
					}
					
					// Other couriers are stored only if the parcel is not already selected for
					// pickup, using the courier ID as the Type.
					if (!AppSettings.checkParcelIsAlreadySelectedToPickup(getApplicationContext(),mTrackingNumber)) {
						SharedPreferences settings = getSharedPreferences("DeliveryInfo" + mParcelNo, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						
						editor.putString("Type", mCourierID);
						editor.putString("TrackingNumber", mTrackingNumber);
						editor.putString("PickupCharges", PickupCharges);
						
						editor.commit();
						
						settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
						editor = settings.edit();
						editor.putString("totalParcel", String.valueOf(mParcelNo));
						editor.commit();
						
						Intent intent = new Intent(ScanPickup.this, ScanCustomerPickupSuccess.class);
						// The success screen gets the same Type and tracking number that were just
						// saved.
						intent.putExtra("Type", mCourierID);
						intent.putExtra("TrackNumber", mTrackingNumber);
						startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ScanPickup.this);
						builder.setTitle(R.string.ErrorMessageTitle);
						builder.setMessage("Parcel already selected for pickup");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.show();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The second setMessage replaces the first, so only "In process, please wait." is
			// shown.
			dialog.setMessage("Connecting to server, please wait.");
			dialog.setMessage("In process, please wait.");
			// Shows the dialog created by GetCheckBarcode, since this task's constructor creates
			// none.
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}

	
	private class GetCheckBarcode extends AsyncTask<String, Void, String> {

		public GetCheckBarcode(ScanPickup activity) {
			// Creates the dialog that both tasks share; it must exist before onPreExecute calls
			// show.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Sends the getDealersParcelDetail request built on Save; onPostExecute then judges
			// the result only by the CourierID preference.
			WebService.processService(getApplicationContext(),myvalues);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			String mCourierID = getSharedPreferences("ParcelDetails",MODE_PRIVATE).getString("CourierID","");
			
			// An empty courier ID means the parcel was not found for this dealer, which leads to
			// the alert below.
			if (mCourierID != null && mCourierID.length()>0) {
				// The second request uses different key spellings ("TrackingNumber", "CourierId")
				// and reuses the number captured on Save.
				myvalues = new ArrayList<MyWebServiceValues>();
				
				
				MyWebServiceValues mdealerno = new MyWebServiceValues();
				mdealerno.WEBSERVICE_KEY ="dealerno";
				mdealerno.WEBSERVICE_VALUE= AppSettings.getUsername();
				myvalues.add(mdealerno);
				
				MyWebServiceValues myTrackingNumber = new MyWebServiceValues();
				myTrackingNumber.WEBSERVICE_KEY ="TrackingNumber";
				myTrackingNumber.WEBSERVICE_VALUE= mTrackingNumber;
				myvalues.add(myTrackingNumber);
				
				MyWebServiceValues mCourierId = new MyWebServiceValues();
				mCourierId.WEBSERVICE_KEY ="CourierId";
				mCourierId.WEBSERVICE_VALUE= mCourierID;
				myvalues.add(mCourierId);
				
				// The static method is switched before the next task starts, because that task's
				// processServiceSingleValue uses whatever was set last.
				WebService.setMethodName("checkACPTrackingNumber");
				WebService.setSOAPAction(AppSettings.getAppNameSpace()+"checkACPTrackingNumber");	
				
				GetCheckAuthenticTrackingNumber task = new GetCheckAuthenticTrackingNumber(ScanPickup.this);
				task.execute();
			} else {
				
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScanPickup.this);
				mBuilder.setTitle("Parcel not in your account");
				mBuilder.setMessage("The parcel you are trying to scan is not in your account, Please scan the parcel again from \"Scan Incoming Courier\" or make sure you are entering same number as you entered under \"Scan Incoming Courier\". You can also use “Select from Pending Pickup Log”. For technical assistance please call ParcelDesk Helpline 1-555-010-0199");
				mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				mBuilder.show();
			}
			
			// Runs after either branch; isShowing keeps dismiss from acting on a dialog that is
			// not on screen.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Connecting to server, please wait.");
			// The second setMessage replaces the first, so only the last text appears.
			dialog.setMessage("In process, please wait.");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}
}
