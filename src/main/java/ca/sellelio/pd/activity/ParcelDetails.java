/*
 * Shows the details of one parcel, identified by a tracking number passed in the launching Intent.
 * onCreate binds the labels and hides both alert banners. If the device is online, it loads the
 * stored user information, builds the request pairs, sets the method name and SOAP action on the
 * static WebService and starts GetParcelDetail. That task makes the call off the main thread, then
 * on the UI thread either shows the service's error or copies the parcel fields that AppSettings
 * loads into the labels, decoding the signature image from Base64. The remaining listeners only
 * open other screens.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class ParcelDetails extends Activity {

	/**
	 * Created in the GetParcelDetail constructor, shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog dialog;
	
	TextView mlblStatus;
	TextView mlblParcelIncomingDate;
	TextView mlblCourierValue;
	TextView mlblTrackingNumberValue;
	TextView mlblParcelValue;
	TextView mlblMemberNumberValue;
	TextView mlblMemberValue;
	TextView mlblPickupDateValue;
	TextView mlblPickupPersonValue;
	ImageView mimgPickupSignature;
	
	/**
	 * Filled in onCreate before task.execute() and read by doInBackground on a worker thread, so
	 * it must be complete before the task starts.
	 */
	List<MyWebServiceValues> myvalues;
	/**
	 * Starts empty, so a launch without the extra fails the length check further down and sends no
	 * request.
	 */
	String mTrackingNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.parcel_details);
		
		final Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ParcelDetails.this, Support.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		
		// getExtras() returns null when the Intent carries no extras, hence the guard before
		// reading the key.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if (bundle.getString("TrackingNumber") != null){
				mTrackingNumber = bundle.getString("TrackingNumber");
			}
		}
		mlblStatus = (TextView) findViewById(R.id.lblStatus);
		mlblParcelIncomingDate = (TextView) findViewById(R.id.lblParcelIncomingDate);
		mlblCourierValue = (TextView) findViewById(R.id.lblCourierValue);
		mlblTrackingNumberValue = (TextView) findViewById(R.id.lblTrackingNumberValue);
		mlblParcelValue = (TextView) findViewById(R.id.lblParcelValue);
		mlblMemberNumberValue = (TextView) findViewById(R.id.lblMemberNumberValue);
		mlblMemberValue = (TextView) findViewById(R.id.lblMemberValue);
		mlblPickupDateValue = (TextView) findViewById(R.id.lblPickupDateValue);
		mlblPickupPersonValue = (TextView) findViewById(R.id.lblPickupPersonValue);
		mimgPickupSignature = (ImageView) findViewById(R.id.imgPickupSignature);
		
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		LinearLayout mfrAlertAppVersion = (LinearLayout) findViewById(R.id.frAlertAppVersion);
		
		Button button  =  (Button)findViewById(R.id.btnUpdateApp);
		
		alertmessage.setVisibility(View.GONE);
		mfrAlertAppVersion.setVisibility(View.GONE);
		
		// When offline, only the connection alert is shown and no request is attempted.
		if (!AppSettings.isOnline(getApplicationContext())) {
			alertmessage.setVisibility(View.VISIBLE);
		}else{
			
			AppSettings.getUserInformation(getApplicationContext());	
			
			// An empty stored user ID opens Settings; the version alert is checked only when a
			// user ID exists.
			if(AppSettings.getUserID().length() <= 0){
				Intent intent = new Intent(ParcelDetails.this, Settings.class);
				startActivity(intent);
			}else{
				if (!AppSettings.isAppUpdated(getApplicationContext())){
					mfrAlertAppVersion.setVisibility(View.VISIBLE);
				}
			}
			
			if(mTrackingNumber!=null){
				if(mTrackingNumber.length()>0){
					// The request carries two pairs: "trackingnumber" with the value from the
					// Intent, and "dealerno" with the value of AppSettings.getUsername().
					myvalues = new ArrayList<MyWebServiceValues>();
					MyWebServiceValues myusername = new MyWebServiceValues();
					myusername.WEBSERVICE_KEY = "trackingnumber";
					myusername.WEBSERVICE_VALUE = mTrackingNumber;
					myvalues.add(myusername);
					
					MyWebServiceValues mdealerno = new MyWebServiceValues();
					mdealerno.WEBSERVICE_KEY = "dealerno";
					mdealerno.WEBSERVICE_VALUE = AppSettings.getUsername();
					myvalues.add(mdealerno);
					
					// Method name and SOAP action are stored statically on WebService, so they
					// must be set before the task runs processService with myvalues. The action is
					// the app namespace followed directly by the method name.
					WebService.setMethodName("getDealersParcelDetail");
					WebService.setSOAPAction(AppSettings.getAppNameSpace() + "getDealersParcelDetail");
					
					GetParcelDetail task = new GetParcelDetail(ParcelDetails.this);
					task.execute();
					
				}
				
			}
			
		}
		
		ImageView mImg = (ImageView) findViewById(R.id.imgHome); 
		LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings = (LinearLayout) findViewById(R.id.btnSettings);

		btnIncomingParcelLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ParcelDetails.this, IncomingParcelLog.class);
				
				startActivity(intent);
			}
		});
		
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ParcelDetails.this, CustomerPickupLog.class);
				
				startActivity(intent);
			}
		});
		
		btnSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ParcelDetails.this, Settings.class);
				
				startActivity(intent);
			}
		});

		mImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ParcelDetails.this, MainActivity.class);
				
				startActivity(intent);
			}
		});
		
		
	}
	
	/**
	 * Flag 0 is Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed input,
	 * and decodeByteArray returns null when the bytes are not a decodable image, which leaves the
	 * ImageView with no bitmap.
	 */
	public static Bitmap decodeBase64(String input) 
	{
	    byte[] decodedByte = Base64.decode(input, 0);
	    return BitmapFactory 
	        .decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	
	//FETCH PARCEL DETAIL FROM WEBSERVICE
		private class GetParcelDetail extends
				AsyncTask<String, Void, String> {

			/**
			 * Builds the dialog against the activity so it exists when onPreExecute runs on the UI
			 * thread, before doInBackground.
			 */
			public GetParcelDetail(
					ParcelDetails activity) {
				dialog = new ProgressDialog(activity);
			}

			@Override
			protected String doInBackground(String... arg0) {
		
				// The outcome is not returned through the result string; onPostExecute reads it
				// from WebService.getError() and WebService.getResult().
				WebService.processService(getApplicationContext(),myvalues);
					
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				
				// On error, the message text from WebService.getResult() is shown as a long,
				// centred toast, and the labels keep their previous values.
				if (WebService.getError()){
					
					Toast toast = Toast.makeText(getApplicationContext(),WebService.getResult(), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
				}else{
					// Loads the stored parcel fields that the AppSettings getters below return, so
					// it must run before any of them.
					AppSettings.getParcelDetails(getApplicationContext());
				
					mlblStatus.setText(AppSettings.getParcelStatus());				
					mlblParcelIncomingDate.setText(AppSettings.getParcelIncomingDate());
					mlblCourierValue.setText(AppSettings.getParcelCourierName());
					mlblTrackingNumberValue.setText(AppSettings.getParcelTrackingNumber());
					mlblParcelValue.setText(AppSettings.getParcelParcels());
					mlblMemberNumberValue.setText(AppSettings.getParcelMemberNumber());
					mlblMemberValue.setText(AppSettings.getParcelMemberName());
					mlblPickupDateValue.setText(AppSettings.getParcelPickupDate());
					mlblPickupPersonValue.setText(AppSettings.getParcelPickupPerson());
					
					ImageView view = (ImageView) findViewById(android.R.id.icon);
					// The signature arrives as a Base64 string and is decoded into a Bitmap before
					// it is shown.
					Bitmap bMap = decodeBase64(AppSettings.getParcelSignature());
					mimgPickupSignature.setImageBitmap(bMap);
					
				}
				
				// Reached in both branches, so the progress dialog closes whether or not the call
				// succeeded.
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
			}
		}
	
	
	
}
