/*
 * Shows the dealer's incoming parcel log as a list fetched from a SOAP service. In pending-pickup
 * mode it instead lets the user pick one parcel and hands its tracking number and pickup charges
 * back to the caller. onCreate reads the ScanPickup extra to choose the mode, then, when a network
 * is available, loads the saved user details and starts GetIncomingLogs. That task shows a
 * progress dialog and runs getIncomingLogs off the UI thread to fill thirteen parallel lists
 * indexed by record. In pending mode it then drops parcels already held in the DeliveryInfo
 * preference files, and finally binds the lists to IncomingLogsAdapter. Other buttons open help,
 * settings, the customer pickup log and the home screen.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.adapter.IncomingLogsAdapter;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class IncomingParcelLog extends Activity {
	/**
	 * Filled from the UserInfo preferences by getUserInformation; username is the value
	 * getIncomingLogs sends as the dealerno parameter.
	 */
	String userID="";
	String dealerID="";
	String surname="";
	String firstName="";
	String username="";
	String password="";
	ListView logListView;
	ArrayAdapter arrayAdapter;
	
	private final String NAMESPACE = "http://www.parceldepot.example/appapi/";
	private final String URL = "https://www.parceldepot.example/appapi/smartPhoneAPI.asmx";
	private final String SOAP_ACTION_ICLOG = "http://www.parceldepot.example/appapi/IncomingParcelLog";
    private final String METHOD_NAME_ICLOG = "IncomingParcelLog";
    private String TAG = "PARCELAPP";
    
    /**
     * Index at which the parser writes the current record's fields into every Log_ list; it
     * advances only after an IncomingSource value, so that field closes each record.
     */
    int NoOfRecords=0; 
    /**
     * Parallel lists: position n in each list holds one field of record n, so every insert and
     * removal has to touch all thirteen together to keep rows aligned.
     */
    ArrayList<String> Log_User = new ArrayList<String>();
    ArrayList<String> Log_Location = new ArrayList<String>();
    ArrayList<String> Log_AddedOn = new ArrayList<String>();
    ArrayList<String> Log_Active = new ArrayList<String>();
    ArrayList<String> Log_Parcel = new ArrayList<String>(); 
    ArrayList<String> Log_Courier = new ArrayList<String>();
    ArrayList<String> Log_Status = new ArrayList<String>(); 
    ArrayList<String> Log_TrackingNumber = new ArrayList<String>();
    ArrayList<String> Log_MemberNumber = new ArrayList<String>();
    ArrayList<String> Log_BarcodeNumber = new ArrayList<String>();
    ArrayList<String> Log_IncomeSource = new ArrayList<String>();
    ArrayList<String> Log_PickupCharges = new ArrayList<String>();
    ArrayList<String> Log_CourierID = new ArrayList<String>();
    /**
     * Set to "1" for pending-pickup mode, which changes the request parameter, the effect of
     * tapping a row and the filtering done after loading.
     */
    String onlyPending = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_parcel_log);
		TextView mGreeting = (TextView) findViewById(R.id.txtGreetings);
		Button mbtnHelp = (Button)findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(IncomingParcelLog.this,Support.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
			}
		});
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		alertmessage.setVisibility(View.GONE);
		
		// Any non-null ScanPickup extra switches to pending mode; the value itself is never read.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null) {
			String is_onlypending = bundle.getString("ScanPickup");
			if (is_onlypending!=null) {
				onlyPending = "1";
				mGreeting.setText("Pending Pick Log");
			}
		}
		logListView = (ListView)findViewById(R.id.listIncomingLogs);
		// While a finger is down on the list, the parent is told not to take over the gesture, so
		// the list scrolls itself; lifting the finger hands control back. Each event is then
		// passed on to the list and reported as consumed.
		logListView.setOnTouchListener( new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	int action = event.getAction();
	            switch (action) {
	            case MotionEvent.ACTION_DOWN:
	            // Disallow ScrollView to intercept touch events.
	            v.getParent().requestDisallowInterceptTouchEvent(true);
	            break;

	            case MotionEvent.ACTION_UP:
	            // Allow ScrollView to intercept touch events.
	            v.getParent().requestDisallowInterceptTouchEvent(false);
	            break;
	        }

	        v.onTouchEvent(event);
	        return true;
	        }
	   });
		// When offline only the alert is shown and nothing is fetched, so the list stays empty.
		if (!isOnline()) {
			alertmessage.setVisibility(View.VISIBLE);
		} else {
			// User details are read first because the request built in the background uses
			// username.
			getUserInformation();
			fetchIncomingLog();
		}
		ImageView mImg = (ImageView) findViewById(R.id.imgHome);
		LinearLayout btnCustomerPickupLog = (LinearLayout)findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings = (LinearLayout)findViewById(R.id.btnSettings);
		
		logListView.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
	        	// In pending mode the tapped row is returned through setResult and this screen
	        	// closes; otherwise the parcel's details screen opens. Position indexes the lists
	        	// directly, which matches because the adapter is built from these same lists after
	        	// any filtering.
	        	if (onlyPending=="1")  {
	        		Intent returnIntent = new Intent();
	        		returnIntent.putExtra("TrackingNumber",Log_TrackingNumber.get(position));
	        		returnIntent.putExtra("PickupCharges",Log_PickupCharges.get(position));
	        		setResult(RESULT_OK,returnIntent);     
	        		finish();
				} else {
					Intent intent = new Intent(IncomingParcelLog.this,ParcelDetails.class);
					intent.putExtra("TrackingNumber", Log_TrackingNumber.get(position));
					startActivity(intent);
				}
	        }
	   });
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(IncomingParcelLog.this,CustomerPickupLog.class);
				startActivity(intent);
			}
		});
		btnSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(IncomingParcelLog.this,Settings.class);
				startActivity(intent);
			}
		});
		mImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(IncomingParcelLog.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}
	
	// Check for the Internet connection. 
	public boolean isOnline() {
		// Returns true when an active network exists and is connected or still connecting; a null
		// NetworkInfo means no active network.
		ConnectivityManager cm =
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		return true;
		}
		return false;
	}
	
	// Here we are creating Async task, so user doesn't see the freeze in the application during communicating with server.
	private void fetchIncomingLog() {
	    try {
	      try {
			
			// The task receives this activity so its progress dialog belongs to this screen; any
			// exception from creating or starting it is only printed.
			GetIncomingLogs task = new GetIncomingLogs(this);

	        // here we are calling the class which will retrieve the data from the Webservice
	        task.execute();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    } finally {
	    
	    }
	  }
	
	// Webservice communication to get information about incoming Logs.
	public void getIncomingLogs() {
		// Runs on the task's background thread, so it must not touch views directly; results go
		// only into the Log_ lists.
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ICLOG);
		//Add request parameters
		PropertyInfo languageSOAP = new PropertyInfo();
		// The dealer number sent is the saved username, declared with an int type.
		languageSOAP.setName("dealerno");
		languageSOAP.setValue(username);
		languageSOAP.setType(int.class);
		request.addProperty(languageSOAP);
		
		// The onlyPending flag is sent as the text true or false with a boolean type.
		if (onlyPending == "1") {
			languageSOAP = new PropertyInfo();
			languageSOAP.setName("onlyPending");
			languageSOAP.setValue("true");
			languageSOAP.setType(boolean.class);
			request.addProperty(languageSOAP);
		} else { //If only pending is false, then it will get full list.
			languageSOAP = new PropertyInfo();
			languageSOAP.setName("onlyPending");
			languageSOAP.setValue("false");
			languageSOAP.setType(boolean.class);
			request.addProperty(languageSOAP);
		}
		
		//Declare the version of the SOAP request
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

		// dotNet suits the ASMX endpoint, and setAddAdornments(false) leaves out ksoap2's id and
		// root attributes from the request.
		envelope.dotNet = true;
		envelope.implicitTypes = true; //If not set, the request will not be formated properly 
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_ICLOG, envelope);
			SoapObject response  = (SoapObject)envelope.getResponse();
			//If Response is null then it will show the Toast 'Request not completed'. 
			if (response!=null) {
				// Two response shapes are handled: a child may be a nested object whose properties
				// make up records, or a plain value sitting directly under the response.
				for (int i = 0; i < response.getPropertyCount(); i++) {
					PropertyInfo pi = new PropertyInfo();
					response.getPropertyInfo(i, pi);
					Object property = response.getProperty(i);
					if (property instanceof SoapObject) {
						SoapObject final_object = (SoapObject) property;
						// Fields are matched by name and unknown names are skipped. Example: a
						// child holding User, Location and the rest, ending with IncomingSource,
						// fills index 0 of each list and moves NoOfRecords to 1, so the next
						// record lands at index 1.
						if(final_object != null && final_object.getPropertyCount() > 0){
			                for (int j = 0; j < final_object.getPropertyCount(); j++){
			                	PropertyInfo pid = new PropertyInfo();
			                	final_object.getPropertyInfo(j, pid);
			                	Object propertyDeep = final_object.getProperty(j);
			                	
			                	if(pid.name.equals("User")) {
									// Adding at NoOfRecords appends only while this list's size
									// equals NoOfRecords, so each record needs every field once,
									// with IncomingSource last.
									Log_User.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("Location")){
									Log_Location.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("AddedOn")){
									Log_AddedOn.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("Active")){
									Log_Active.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("Parcel")){
									Log_Parcel.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("Courier")){
									Log_Courier.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("CourierID")){
									Log_CourierID.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("Status")){
									Log_Status.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("TrackingNumber")){
									Log_TrackingNumber.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("MemberNumber")){
									Log_MemberNumber.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("PickupCharges")){
									Log_PickupCharges.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("BarcodeNumber")){
									Log_BarcodeNumber.add(NoOfRecords,propertyDeep.toString());
								} else if(pid.name.equals("IncomingSource")){
									Log_IncomeSource.add(NoOfRecords,propertyDeep.toString());
									NoOfRecords++;
								}
			                }
			            
						}
					} else if(property != null && property.toString().length() > 0){
						if(pi.name.equals("User")) {
							Log_User.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("Location")){
							Log_Location.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("AddedOn")){
							Log_AddedOn.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("Active")){
							Log_Active.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("Parcel")){
							Log_Parcel.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("Courier")){
							Log_Courier.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("CourierID")){
							Log_CourierID.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("Status")){
							Log_Status.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("TrackingNumber")){
							Log_TrackingNumber.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("MemberNumber")){
							Log_MemberNumber.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("PickupCharges")){
							Log_PickupCharges.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("BarcodeNumber")){
							Log_BarcodeNumber.add(NoOfRecords,property.toString());
						} else if(pi.name.equals("IncomingSource")){
							Log_IncomeSource.add(NoOfRecords,property.toString());
							NoOfRecords++;
						}
					}
				}
			} else {
				// The toast is posted to the UI thread because this method runs in the background.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			} 
		} catch (Exception e) {  
			// Network and parse errors are only printed; whatever was parsed before the error
			// stays in the lists and is still shown by onPostExecute.
			e.printStackTrace();  
		}
	}
	
	/**
	 * Wraps the SOAP call so the progress dialog shows on the UI thread, the request runs in the
	 * background, and the list is bound back on the UI thread.
	 */
	private class GetIncomingLogs extends AsyncTask<String, Void, String> {
	     private ProgressDialog dialog;
	    
	    public GetIncomingLogs(IncomingParcelLog activity) {
	         dialog = new ProgressDialog(activity);  
	    }
	    
	    protected String doInBackground(String... arg0) {
			// The lists are filled as a side effect and no result is passed on.
			getIncomingLogs();
	        return null;
	   }

	    //Once the data is retrieved then it will set the adaptor and inflate parcel ID list.
	   protected void onPostExecute(String result) {
		   // Filtering runs on the UI thread after all records are parsed and before the adapter
		   // reads the lists.
		   if (onlyPending=="1") {
			   removeAlreadySelectedTrackingNumbers();
		   }
		   logListView.setAdapter(
				   new IncomingLogsAdapter(IncomingParcelLog.this,Log_User,Log_Location,Log_AddedOn,Log_Active,Log_Parcel,Log_Courier,
						   Log_Status,Log_TrackingNumber,Log_MemberNumber,Log_BarcodeNumber,Log_IncomeSource,Log_CourierID,Log_PickupCharges)
				   );
	        // The dialog is closed only after the adapter is set, so it covers the whole load.
	        if (dialog.isShowing()) {
			 	dialog.dismiss();
			}
	    }

	    /**
	     * Runs on the UI thread before the background call starts.
	     */
	    protected void onPreExecute() {
	         this.dialog.setMessage("Connecting to server, please wait.");
	         this.dialog.setMessage("In process, please wait.");
	         this.dialog.show();
	   }

	    protected void onProgressUpdate(Void... values) {
	         Log.i(TAG, "onProgressUpdate");
	   }
	}
	
	// Will remove existing selected tracking number if there are any. 
	private void removeAlreadySelectedTrackingNumbers() {		
		// The loop bound comes from Log_Parcel while rows are read from Log_TrackingNumber, so the
		// lists are expected to be the same length.
		for (int i=0;i<Log_Parcel.size();i++) {
			String mTracking = Log_TrackingNumber.get(i);
			//getting information about parcels and inflating it to arraylist
			for (int j=0;j<=10;j++) {
				SharedPreferences currentPrefs = getApplicationContext().getSharedPreferences("DeliveryInfo"+j, 0);
				String mTNumber = currentPrefs.getString("TrackingNumber", "");
				if (mTNumber.equals(mTracking)) {
					Log_User.remove(i);
					Log_Location.remove(i);
					Log_AddedOn.remove(i);
					Log_Active.remove(i);
					Log_Parcel.remove(i);
					Log_Courier.remove(i);
					Log_Status.remove(i);
					Log_TrackingNumber.remove(i);
					Log_MemberNumber.remove(i);
					Log_BarcodeNumber.remove(i);
					Log_IncomeSource.remove(i);
					Log_CourierID.remove(i);
					Log_PickupCharges.remove(i);
				// Removing a row shifts later indices, so the scan restarts from the beginning and
				// this pass returns. Example: rows A, B, C with B stored in DeliveryInfo3 removes
				// index 1, then rescans A, C until a full pass finds no match.
				removeAlreadySelectedTrackingNumbers();
				return;
				}
			}
		}
	}
		
	/**
	 * Copies the saved user details into the fields; missing keys come back as empty strings.
	 */
	private void getUserInformation() {
		SharedPreferences settings = getSharedPreferences("UserInfo", 0);
		userID = settings.getString("user_ID", "").toString();
		dealerID = settings.getString("dealerID", "").toString();
		surname = settings.getString("surname", "").toString();
		firstName = settings.getString("firstName", "").toString();
		username = settings.getString("username", "").toString();
		password = settings.getString("password", "").toString();
		// An empty user ID opens Settings, but this activity keeps running and onCreate still
		// starts the fetch afterwards.
		if (userID.length()<=0) {
			//If user information is not stored locally then it will take user to settings page.
			Intent intent = new Intent(IncomingParcelLog.this,Settings.class);
			startActivity(intent);
		}
	}
}
