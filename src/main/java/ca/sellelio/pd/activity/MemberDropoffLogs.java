/*
 * Lists member drop-off log entries for one courier and lets the user send a courier pickup
 * request for those drop-offs. On creation it reads optional courier extras and checks
 * connectivity. If online, it loads stored user details from the "UserInfo" preferences and starts
 * GetIncomingLogs, whose background step calls getIncomingLogs to make a SOAP request and fill
 * four parallel lists that MemberDropOffLogsAdapter then shows. The pickup button fills the shared
 * myvalues field, sets the method and action on the static WebService helper, and runs
 * MemberDropoffPickups, which reads the result from the "ProcessResult" preferences.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.adapter.MemberDropOffLogsAdapter;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Screen activity that owns the log lists and both background tasks; the tasks are inner classes,
 * so they write and read these fields directly.
 */
public class MemberDropoffLogs extends Activity{

	String userID="";
	String dealerID="";
	String surname="";
	String firstName="";
	String username="";
	String password="";
	/**
	 * Request parameters for the pickup call, rebuilt on each pickup click and read by
	 * MemberDropoffPickups.doInBackground.
	 */
	List<MyWebServiceValues> myvalues;
	
	/**
	 * Count of completed records, used as the insertion index into all four lists; it rises only
	 * when a TrackingNumber field arrives, so each record's earlier fields share one index.
	 */
	int NoOfRecords = 0;
	/**
	 * Courier sent as courierid when the intent carries no CourierID extra.
	 */
	String mCourierId = "1";
	
	ListView logListView;
	/**
	 * Parallel lists: index i in each of the four lists describes the same log record, and all
	 * four are handed to the adapter together.
	 */
	ArrayList<String> Log_DroppedOn = new ArrayList<String>();
	ArrayList<String> Log_Parcel = new ArrayList<String>();
	ArrayList<String> Log_Courier = new ArrayList<String>();
	ArrayList<String> Log_TrackingNumber = new ArrayList<String>();
	
	ArrayAdapter arrayAdapter;
	
	String onlyPending = "0";
	
	//Webservice Variables
	private final String NAMESPACE = "http://www.parceldepot.example/appapi/";
	private final String URL = "https://www.parceldepot.example/appapi/smartPhoneAPI.asmx";
	private final String SOAP_ACTION_MDLOG = "http://www.parceldepot.example/appapi/listMemberDropoff";
	private final String METHOD_NAME_MDLOG = "listMemberDropoff";
	
	private String TAG = "PARCELDEPOT";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.member_dropoff_log);

		final TextView view = (TextView) findViewById(R.id.txtGreetings);
		final TextView mtxtSubGreetings = (TextView) findViewById(R.id.txtSubGreetings);
		final Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MemberDropoffLogs.this, Support.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		alertmessage.setVisibility(View.GONE);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Only a present CourierID switches the courier, and CourierName is then read with
			// toString, so the caller must supply both extras together.
			if (bundle.getString("CourierID") != null){
				mtxtSubGreetings.setText(bundle.getString("CourierName").toString());
				mCourierId = bundle.getString("CourierID").toString();
			}
		}
		
		LinearLayout mbtnScanMemberDropOffPickup = (LinearLayout) findViewById(R.id.btnScanMemberDropOffPickup);
		mbtnScanMemberDropOffPickup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh list on each click keeps repeated taps from piling up duplicate dealerno
				// entries.
				myvalues = new ArrayList<MyWebServiceValues>();
				MyWebServiceValues mydealerno = new MyWebServiceValues();
				mydealerno.WEBSERVICE_KEY = "dealerno";
				// The dealer number here comes from AppSettings, not from the "UserInfo"
				// preferences that getUserInformation reads.
				mydealerno.WEBSERVICE_VALUE = AppSettings.getUsername();
				myvalues.add(mydealerno);
				
				// Method name and SOAP action live on the shared WebService helper and are set
				// here, before the task starts.
				WebService.setMethodName("processMemberDropoffCourierPickup");
				WebService.setSOAPAction(AppSettings.getAppNameSpace() + "processMemberDropoffCourierPickup");
				
				MemberDropoffPickups task = new MemberDropoffPickups(MemberDropoffLogs.this);
				task.execute();
			}
		});
		
		logListView = (ListView) findViewById(R.id.listIncomingLogs);
		
		// Offline, the alert banner is shown and neither user info nor logs are loaded, so the
		// list stays empty.
		if (!isOnline()) {
			alertmessage.setVisibility(View.VISIBLE);
			
		}else{
			
			// Must run before fetchIncomingLog because the stored username is sent as the dealerno
			// parameter.
			getUserInformation();

			fetchIncomingLog();
			
		}
		
		ImageView mImg = (ImageView) findViewById(R.id.imgHome); 
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings = (LinearLayout) findViewById(R.id.btnSettings);

		
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MemberDropoffLogs.this, CustomerPickupLog.class);
				
				startActivity(intent);
			}
		});
		
		btnSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MemberDropoffLogs.this, Settings.class);
				
				startActivity(intent);
			}
		});

		mImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MemberDropoffLogs.this, MainActivity.class);
				
				startActivity(intent);
			}
		});
	
		
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    // getActiveNetworkInfo returns null when no network is active, which counts as offline.
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	
	/**
	 * Starts the log download off the UI thread; any exception from creating or starting the task
	 * is only printed.
	 */
	private void fetchIncomingLog(){

		try {

			try {
	
				
				GetIncomingLogs task = new GetIncomingLogs(this);
				task.execute();
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}}finally{
				
			}
	}	
	
	/**
	 * Runs on the background thread. Each top-level response property is either a nested record
	 * object or a plain named value, and both shapes feed the same lists. For example, two records
	 * each holding DroppedOn, Parcel, Courier and TrackingNumber put record one at index 0, move
	 * NoOfRecords to 1, put record two at index 1, and end with NoOfRecords at 2.
	 */
	public void getIncomingLogs() {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MDLOG);
		
		PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("dealerno");
		dealernoPI.setValue(username);
		dealernoPI.setType(int.class);
		request.addProperty(dealernoPI);
				
		PropertyInfo onlyPendingPI = new PropertyInfo();
		onlyPendingPI.setName("courierid");
		onlyPendingPI.setValue(mCourierId);
		onlyPendingPI.setType(boolean.class);
		request.addProperty(onlyPendingPI);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// ksoap2 flag for .NET-style SOAP serialization, used together with implicit types and no
		// type adornments.
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			
			androidHttpTransport.call(SOAP_ACTION_MDLOG, envelope);
				
			// A response that is not a SoapObject throws ClassCastException, which the catch below
			// absorbs, leaving the lists unchanged.
			SoapObject response = (SoapObject) envelope.getResponse();	
			
			
			if (response != null) {                                     
				
				for (int i = 0; i < response.getPropertyCount(); i++) {
			           PropertyInfo pi=new PropertyInfo();
			           
			           //Get the property info (such as its name) as identified on the Webservice
			           response.getPropertyInfo(i, pi);
			           
			           //Returns the property value
			           Object property = response.getProperty(i);	
			           
			           if(property instanceof SoapObject){
			                SoapObject final_object=(SoapObject)property;
			                // Records with no properties add nothing and leave NoOfRecords
			                // unchanged.
			                if (final_object != null && final_object.getPropertyCount()>0){
				                for (int j = 0; j < final_object.getPropertyCount(); j++) {
						           PropertyInfo pid=new PropertyInfo();
						           
						           final_object.getPropertyInfo(j, pid);
						           
						           Object propertyDeep = final_object.getProperty(j);	
						                      
															
									if(pid.name.equals("DroppedOn")){
										// add(index, value) needs NoOfRecords to be no greater
										// than the list size, which holds while every record
										// supplies each field once before its TrackingNumber.
										Log_DroppedOn.add(NoOfRecords, propertyDeep.toString());
									}else if(pid.name.equals("Parcel")){
										Log_Parcel.add(NoOfRecords, propertyDeep.toString());
									}else if(pid.name.equals("Courier")){
										Log_Courier.add(NoOfRecords, propertyDeep.toString());
									}else if(pid.name.equals("TrackingNumber")){
										Log_TrackingNumber.add(NoOfRecords, propertyDeep.toString());
										NoOfRecords++;
									}
				                }
			                } 
			           } else if(property!=null  && property.toString().length() > 0){
			        	          
							if(pi.name.equals("DroppedOn")){
								Log_DroppedOn.add(NoOfRecords, property.toString());
							}else if(pi.name.equals("Parcel")){
								Log_Parcel.add(NoOfRecords, property.toString());
							}else if(pi.name.equals("Courier")){
								Log_Courier.add(NoOfRecords, property.toString());
							}else if(pi.name.equals("TrackingNumber")){
								Log_TrackingNumber.add(NoOfRecords, property.toString());
								NoOfRecords++;
							}
			            }
			        }

			
			}else {
				// This method runs in doInBackground, so the Toast is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast.makeText(getApplicationContext(),
								"Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}
		} catch (Exception e) {
			// Parsing stops at the first exception; rows added before it stay in the lists and are
			// still shown by onPostExecute.
			e.printStackTrace();
		}
	
	}
	
	
	private void getUserInformation(){
		// Mode 0 is MODE_PRIVATE; missing keys fall back to empty strings.
		SharedPreferences settings = getSharedPreferences("UserInfo", 0);

		userID = settings.getString("user_ID", "").toString();
		dealerID = settings.getString("dealerID", "").toString();
		surname = settings.getString("surname", "").toString();
		firstName = settings.getString("firstName", "").toString();
		username = settings.getString("username", "").toString();
		password = settings.getString("password", "").toString();
		
		// With no stored user ID the Settings screen opens, but this activity keeps going and
		// onCreate still starts the fetch with whatever values were read.
		if(userID.length()<=0){
			Intent intent = new Intent(MemberDropoffLogs.this, Settings.class);
			startActivity(intent);
			
		}
	}	

	//GET MEMBER DROPOFF LOG
	private class GetIncomingLogs extends
			AsyncTask<String, Void, String> {

		private ProgressDialog dialog;

		/**
		 * The dialog is tied to the activity so it can be shown over this screen.
		 */
		public GetIncomingLogs(MemberDropoffLogs activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... arg0) {
			
				getIncomingLogs();	
			
			
			// The result string is not used; onPostExecute reads the filled lists instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			

			// Runs on the UI thread after doInBackground returns, so the lists are fully filled
			// before the adapter reads them.
			logListView.setAdapter(new MemberDropOffLogsAdapter(MemberDropoffLogs.this,Log_DroppedOn,Log_Parcel,Log_Courier,Log_TrackingNumber));
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			// The second message replaces the first, so only "In process, please wait." is shown.
			this.dialog.setMessage("Connecting to server, please wait.");
			this.dialog.setMessage("In process, please wait.");
			this.dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			Log.i(TAG, "onProgressUpdate");
		}
	}
	
	
	//PROCESS DROPOFF PICKUP
	private class MemberDropoffPickups extends
			AsyncTask<String, Void, String> {

		private ProgressDialog dialog;

		public MemberDropoffPickups(
				MemberDropoffLogs activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			// Sends the dealerno list using the method and action set by the click handler;
			// onPostExecute then reads the outcome from the "ProcessResult" preferences.
			WebService.processService(getApplicationContext(),myvalues);
			
				
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			SharedPreferences settings = getApplicationContext().getSharedPreferences("ProcessResult", 0);
			
			String mResult = settings.getString("result", "");
			String mresultDetails = settings.getString("resultDetails", "");
			
			// Only an exact "FAIL" result shows the error dialog with the stored details; any
			// other value, including an empty one, is reported as success.
			if (mResult.equals("FAIL")){
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MemberDropoffLogs.this);
				builder.setTitle(R.string.ErrorMessageTitle)
				       .setMessage(mresultDetails)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int item) {
				        	   dialog.cancel();
				           }
				       });
				builder.show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(MemberDropoffLogs.this);
				builder.setTitle(R.string.SelectCourier)
				       .setCancelable(true)
				       .setMessage("Process has been completed successfully!")
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {

				        	// Confirming success leaves this screen for MainActivity.
				        	Intent intent = new Intent(MemberDropoffLogs.this, MainActivity.class);
				   			startActivity(intent);
				        		
				           }
				       });
				builder.show();
			}
			
			
			// The progress dialog is dismissed after the result dialog has been shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Connecting to server, please wait.");
			this.dialog.setMessage("In process, please wait.");
			this.dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Never reached from this class because publishProgress is not called.
			Log.i("PARCELDEPOT", "onProgressUpdate");
		}
	}
}
