/*
 * Records an incoming parcel and sends it to a SOAP web service, either against a courier the user
 * picks from a server-supplied list or as a parcel with a member number. onCreate wires the views,
 * selects the member-number mode by default and, on Save, reads the fields for the current mode
 * and starts an AsyncTask. Some tasks pass the myvalues list, built on the UI thread, to the
 * WebService helper; others call methods here that build their own ksoap2 request from fields such
 * as username and mTrackingNumberPP. Results come back through isError and errorMessage or through
 * WebService.getError and getResult, and lead to an error dialog or to ScanSuccess.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Form state lives in instance fields that the listeners, the AsyncTask inner classes and
 * onActivityResult all read and write. A field must therefore be set before the task that reads it
 * is executed.
 */
public class ScanIncomingCourierDelivery extends Activity 
{
	/**
	 * NAMESPACE and URL are used by getPudoParcel, getPudoBarcode and getChkBarcode, which build
	 * their own requests. GetACPIC and fetchCourierList instead take their namespace from
	 * AppSettings through WebService.
	 */
	private final String NAMESPACE = "http://api.parceldepot.example/appapi/";
	private final String URL = "https://api.parceldepot.example/appapi/smartPhoneAPI.asmx";
	/**
	 * Each SOAP action passed to HttpTransportSE.call is paired with the METHOD_NAME constant that
	 * names the request object for the same call.
	 */
	private final String SOAP_ACTION_ACPIC ="http://api.parceldepot.example/appapi/AuthorizedCourierParcelICMedia";
	private final String SOAP_ACTION_PWPIC ="http://api.parceldepot.example/appapi/ParcelWithPudoIC";
	private final String SOAP_ACTION_PPIC ="http://api.parceldepot.example/appapi/PudoParcelICMedia";
	/**
	 * METHOD_NAME_ACPIC is also appended to AppSettings.getAppNameSpace() when the Save handler
	 * configures WebService for GetACPIC.
	 */
	private final String METHOD_NAME_ACPIC = "AuthorizedCourierParcelICMedia";
	private final String METHOD_NAME_PWPIC = "ParcelWithPudoIC";
	private final String METHOD_NAME_PPIC = "PudoParcelICMedia";
	private final String SOAP_ACTION_CKBARCODE ="http://api.parceldepot.example/appapi/checkCanparBarcode";
	private final String METHOD_NAME_CKBARCODE = "checkCanparBarcode";
	/**
	 * The tag is taken from MainActivity's class name, so log lines written here appear under that
	 * tag.
	 */
	private static final String TAG = MainActivity.class.getName();
	
	/**
	 * onActivityResult handles only results that carry this request code.
	 */
	private static final int REQUEST_CODE_SCAN = 1405;
	/**
	 * These are parallel lists filled by fetchCourierList from WebService: the id at index i
	 * belongs to the name at index i. The selection dialog relies on that pairing.
	 */
	private ArrayList<String> Courier_ID = new ArrayList<String>();
	private ArrayList<String> Courier_CourierName = new ArrayList<String>();	
	/**
	 * Which of these panels is visible follows RadioSelected: mAuthorized for 1 and mPudoParcel
	 * for 2.
	 */
	LinearLayout mAuthorized, mPudoParcel, mParcelWith;
	RadioGroup mRGroup;
	EditText mMemberNumber, mTrackNumberPP;
	TextView mlblCurrentCourierName;
	/**
	 * metTrackingNoPP and mTrackNumberPP are both bound to the etTrackingNo_PudoParcel view.
	 */
	TextView metTrackingNumber, metTrackingNoPP, metBarcode;
	/**
	 * These hold copies of field text taken when Save is pressed, so the background methods never
	 * read the views themselves.
	 */
	String mTrackingNumber="", mType="", mBarcode="", mTrackingNumberPP="",mMemberCode="" ;
	
	String ResultValue="";
	/**
	 * getUserInformation fills these from the UserInfo preferences, but only when the device is
	 * online in onCreate; otherwise they stay empty. username is sent as dealerno by getPudoParcel
	 * and getPudoBarcode.
	 */
	String userID="", dealerID="", surname="", firstName="", username="", password="";
	
	/**
	 * 0 means no mode yet, 1 the courier panel and 2 the member-number panel. 3 sends scanned text
	 * to etBarcode in onActivityResult and makes Save do nothing.
	 */
	int RadioSelected=0;
	/**
	 * The background methods set isError and errorMessage. GetPP.onPostExecute reads them and
	 * resets isError, so a stale true would show up after the next GetPP run.
	 */
	Boolean isError=false;
	String errorMessage="";
	/**
	 * CourierName and CourierID stay empty until a courier is picked in the list dialog; Save
	 * rejects an empty CourierID.
	 */
	String CourierName =""; 
	String CourierID="";
	String SelectedCourierID="";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those calls return null.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_incoming_courier_delivery);
		
		//Button: Help/Feedback
       	Button mbtnHelp = (Button)findViewById(R.id.btnHelp);		
		mbtnHelp.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v) 
		       {				    
		         Intent intent = new Intent(ScanIncomingCourierDelivery.this, Support.class);
		         startActivity(intent);
		         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			   }
		 });
		 
        // The offline banner starts hidden and is shown only when isOnline fails. In that case
        // user information is not loaded and username stays empty.
        LinearLayout alertmessage = (LinearLayout)findViewById(R.id.frAlert);
	     alertmessage.setVisibility(View.GONE);
	     if (!isOnline())	     
	     {	    	 
	    	 alertmessage.setVisibility(View.VISIBLE);
	     }
	     else
	     {
	    	 // This may start Settings when no user ID is stored, but onCreate still goes on to
	    	 // wire up this screen.
	    	 getUserInformation();
	     }	     
		
      //Image: Home
	     ImageView mImg = (ImageView) findViewById(R.id.imgHome);
	     
	     mAuthorized = (LinearLayout) findViewById(R.id.fra_AuthorizedCourier);
	     mPudoParcel = (LinearLayout) findViewById(R.id.fra_PudoParcel);
	     mParcelWith = (LinearLayout) findViewById(R.id.fra_ParcelWith);
	     mlblCurrentCourierName = (TextView)findViewById(R.id.lblCurrentCourierName);
	     // The courier label stays hidden until a courier is chosen in the list dialog.
	     mlblCurrentCourierName.setVisibility(View.GONE);
	     
	     metTrackingNumber = (TextView) findViewById(R.id.etTrackingNo);
	     metTrackingNoPP = (TextView) findViewById(R.id.etTrackingNo_PudoParcel);
	     metBarcode = (TextView) findViewById(R.id.etBarcode);
	     
	     mMemberNumber = (EditText) findViewById(R.id.etMemberNumber);
	     mTrackNumberPP = (EditText) findViewById(R.id.etTrackingNo_PudoParcel);
	     	     
	     Button mbtnSelectCourier = (Button) findViewById(R.id.btnSelectCourier);  
	     
	     mbtnSelectCourier.setOnClickListener(new OnClickListener() 
			{
			    public void onClick(View v) 
			    {
			    	// getCourierList is sent with an empty parameter list. The method name and
			    	// action are set on the WebService class itself, so they must be set before
			    	// execute, and the Save path for couriers overwrites them.
			    	myvalues = new ArrayList<MyWebServiceValues>();
			    	WebService.setMethodName("getCourierList");
			    	WebService.setSOAPAction(AppSettings.getAppNameSpace() +"getCourierList");

					fetchCourierList task = new fetchCourierList(ScanIncomingCourierDelivery.this);
			        task.execute();   		    	
		    	
			    }
			 });
	     
	     //Radio Groups
	    
	     mRGroup = (RadioGroup)findViewById(R.id.rgIncomingCourier);
	     // All panels are hidden first, then only the one for the checked button is shown. Any
	     // other id leaves every panel hidden and keeps the old RadioSelected.
	     mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	     
	         public void onCheckedChanged(RadioGroup group, int checkedId) {
	        // find which radio button is selected
	        
	     	mAuthorized.setVisibility(View.GONE);
			mPudoParcel.setVisibility(View.GONE);
			mParcelWith.setVisibility(View.GONE);
	        	    
	         if(checkedId == R.id.rbAuthorizedCourierParcel) {  
	        	 RadioSelected=1;
	        	 mAuthorized.setVisibility(View.VISIBLE);
	         } else if(checkedId == R.id.rbPudoParcel) {
	        	 RadioSelected=2;
				mPudoParcel.setVisibility(View.VISIBLE);
	         }
	         }
	     
	     });
	     
	     // This runs after the listener is attached, so the selection it makes goes through the
	     // same panel logic.
	     defaultSelection();
	     
	  // Catch start Information
	     if (savedInstanceState == null) 
		    {
		        Bundle extras = getIntent().getExtras();
		        if(extras != null)
		        {
		        	// The TrackingNumber extra is copied into both tracking fields so either mode
		        	// starts with it. Focus and the soft keyboard then go to the member number,
		        	// the one input mode 2 still needs.
		        	mTrackingNumberPP = extras.getString("TrackingNumber");
		        	metTrackingNoPP.setText(extras.getString("TrackingNumber"));
		        	metTrackingNumber.setText(extras.getString("TrackingNumber"));
		        	mMemberNumber.requestFocus();
		        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.showSoftInput(mMemberNumber, InputMethodManager.SHOW_IMPLICIT);
		        }
		      }
	     
	       			
	     LinearLayout btnIncomingParcelLog = (LinearLayout)findViewById(R.id.btnIncomingParcelLog);
		 LinearLayout btnCustomerPickupLog = (LinearLayout)findViewById(R.id.btnCustomPickUpLog);
		 LinearLayout btnSettings = (LinearLayout)findViewById(R.id.btnSettings);
				    
	     
		 Button btnSave = (Button)findViewById(R.id.btnSave);	
		  btnSave.setOnClickListener(new OnClickListener() {
		
		  public void onClick(View v) 
	       {
			    // RadioSelected 0 or 1 takes the courier branch, 2 takes the member-number branch,
			    // and 3 matches neither and sends nothing.
			    if (RadioSelected!=2 && RadioSelected!=3)
		        {
					
					EditText edACPIC = (EditText)findViewById(R.id.etTrackingNo);
					
					// An empty tracking field shows a centered toast, and no request is built.
					if (edACPIC.getText().length() == 0 || edACPIC.getText().toString() == ""){
								
						Toast toast = Toast.makeText(getApplicationContext(), "Invalid Tracking Number", Toast.LENGTH_LONG);
						     toast.setGravity(Gravity.CENTER, 0, 0);
						     toast.show();
					
					}
					else {
						mTrackingNumber = edACPIC.getText().toString();
					
						// myvalues is rebuilt for each save attempt, so parameters from an earlier
						// attempt are not resent.
						myvalues = new ArrayList<MyWebServiceValues>();
						// An empty CourierID means no courier has been picked from the list dialog
						// yet.
						if (CourierID.length()==0 || CourierID =="")
						{
							
							AlertDialog.Builder builderSub = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);
							builderSub.setTitle(R.string.ErrorCourierNotSelected);
							builderSub.setMessage("Invalid Courier: Please select a courier");
				    		builderSub.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				    		           public void onClick(DialogInterface dialog, int id) {
				    		                dialog.cancel();
				    		           }			    
				    	    		});  
							AlertDialog alertDialogSub = builderSub.create();
							alertDialogSub.show();								
						
						}
						else
						{
							// An id of zero or below is handled like no selection. For example,
							// "0" parses to 0 and shows the same "select a courier" dialog as an
							// empty id.
							int mCouId = Integer.parseInt(CourierID.toString());
							if (mCouId>0)
							{
								
							// The parameters go into the list in this order: dealerno from
							// AppSettings, trackingnumber, CourierId and serialno from
							// Build.SERIAL.
							MyWebServiceValues myusername = new MyWebServiceValues();   
							myusername.WEBSERVICE_KEY = "dealerno";
							myusername.WEBSERVICE_VALUE = AppSettings.getUsername();
							myvalues.add(myusername);
							
							MyWebServiceValues mtrackingnumber = new MyWebServiceValues();   
							
							mtrackingnumber.WEBSERVICE_KEY = "trackingnumber";
							mtrackingnumber.WEBSERVICE_VALUE = mTrackingNumber;
									
							
							myvalues.add(mtrackingnumber);
							
							MyWebServiceValues mCourierId = new MyWebServiceValues();  
							mCourierId.WEBSERVICE_KEY = "CourierId";
							mCourierId.WEBSERVICE_VALUE = CourierID;									
							myvalues.add(mCourierId);
				
							MyWebServiceValues mserialno = new MyWebServiceValues();  
							mserialno.WEBSERVICE_KEY = "serialno";
							mserialno.WEBSERVICE_VALUE = Build.SERIAL;									
							myvalues.add(mserialno);

							// WebService is pointed at the ACPIC method just before GetACPIC runs,
							// because processServiceSingleValue uses whatever method and action
							// were set last.
							WebService.setMethodName(METHOD_NAME_ACPIC );
							WebService.setSOAPAction(AppSettings.getAppNameSpace() +METHOD_NAME_ACPIC);
					
							GetACPIC task = new GetACPIC(ScanIncomingCourierDelivery.this);
							task.execute();
							}
							else
							{
								AlertDialog.Builder builderSub = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);
						    	builderSub.setTitle(R.string.ErrorCourierNotSelected);
								builderSub.setMessage("Invalid Courier: Please select a courier");
					    		builderSub.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					    		           public void onClick(DialogInterface dialog, int id) {
					    		                dialog.cancel();
					    		           }			    
					    	    		});  
								AlertDialog alertDialogSub = builderSub.create();
								alertDialogSub.show();	
							}
						}
					}		
		       }
			    else if (RadioSelected==2)
			    {
			    	// Mode 2 needs both the tracking number and the member number; an empty value
			    	// in either field stops the save with a toast.
			    	EditText edTrackingNo_PudoParcel = (EditText)findViewById(R.id.etTrackingNo_PudoParcel);
			    	EditText edMemberNumber = (EditText)findViewById(R.id.etMemberNumber);
			    	
			    	if (edTrackingNo_PudoParcel.getText().length() == 0 || edTrackingNo_PudoParcel.getText().toString() == "")
			    	{
			    		Toast toast = Toast.makeText(getApplicationContext(), "Invalid Tracking Number", Toast.LENGTH_LONG);
			    		toast.setGravity(Gravity.CENTER, 0, 0);
			    		toast.show();
			    	}
			    	else if (edMemberNumber.getText().length() == 0 || edMemberNumber.getText().toString() == "")
			    	{
			    		Toast toast = Toast.makeText(getApplicationContext(), "Invalid Tracking Number", Toast.LENGTH_LONG);
			    		toast.setGravity(Gravity.CENTER, 0, 0);
			    		toast.show();
			    	}
			    	else
			    	{
			    		// The values are copied into fields before the task starts, because
			    		// getPudoParcel reads the fields on the background thread.
			    		mTrackingNumberPP = edTrackingNo_PudoParcel.getText().toString();
			    		mMemberCode = edMemberNumber.getText().toString();
			    		
			    		GetPP task = new GetPP(ScanIncomingCourierDelivery.this);
			    		task.execute();
			    	}
			    }
		   }
		   		  
		});	
		 
		 
		      
		 // The log, settings and home buttons each start their activity and leave this one on the
		 // back stack.
		 btnIncomingParcelLog.setOnClickListener(new OnClickListener() {
		
			   public void onClick(View v) 
		       {
			     
					Intent intent = new Intent(ScanIncomingCourierDelivery.this, IncomingParcelLog.class);
			    	startActivity(intent);				        
			   }
			   		  
		});	
		    
		   
		   btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
		
			   public void onClick(View v) 
		       {
			     
					Intent intent = new Intent(ScanIncomingCourierDelivery.this, CustomerPickupLog.class);
			    	startActivity(intent);				        
			   }
			   		  
		});	
			   
		  btnSettings.setOnClickListener(new OnClickListener() {
		
			   public void onClick(View v) 
		       {
			
					Intent intent = new Intent(ScanIncomingCourierDelivery.this, Settings.class);
			    	startActivity(intent);				        
			   }
			   		  
		});	 
		   
		 mImg.setOnClickListener(new OnClickListener() {
		
			   public void onClick(View v) 
			       {			     
							Intent intent = new Intent(ScanIncomingCourierDelivery.this, MainActivity.class);
					    	startActivity(intent);				        
				   }
				   		  
			});	
	    	   
		   
    }
	  //Check internet connection - isOnline
	  public boolean isOnline() {
	    // Returns false when there is no active network, since getActiveNetworkInfo then gives
	    // null. It returns true while a network is connected or still connecting.
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
	  
		// Webservice get Data
		public void getPudoParcel() {
			// Runs on GetPP's background thread. It sends six properties: dealerno,
			// trackingnumber, extrainfo with the member code, and fixed values for type and
			// CourierId, plus the device serial.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PPIC);

			//input parameters
			PropertyInfo dealernoPI = new PropertyInfo();
			dealernoPI.setName("dealerno");
			dealernoPI.setValue(username);
			dealernoPI.setType(int.class);
			request.addProperty(dealernoPI);

			PropertyInfo tnPI = new PropertyInfo();
			tnPI.setName("trackingnumber");
			tnPI.setValue(mTrackingNumberPP);
			tnPI.setType(String.class);
			request.addProperty(tnPI);
			PropertyInfo exPI = new PropertyInfo();
			exPI.setName("extrainfo");
			exPI.setValue(mMemberCode);
			exPI.setType(String.class);
			request.addProperty(exPI);	
			PropertyInfo tyPI = new PropertyInfo();
			tyPI.setName("type");
			tyPI.setValue(1);
			tyPI.setType(String.class);
			request.addProperty(tyPI);	
			PropertyInfo ciPI = new PropertyInfo();
			ciPI.setName("CourierId");
			ciPI.setValue("3");
			ciPI.setType(String.class);
			request.addProperty(ciPI);	
			PropertyInfo ciserialno = new PropertyInfo();
			ciserialno.setName("serialno");
			ciserialno.setValue(Build.SERIAL);
			ciserialno.setType(String.class);
			request.addProperty(ciserialno);

			//Declare SoapSerializationEnvelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			envelope.setOutputSoapObject(request);
			//Make call
			HttpTransportSE se = new HttpTransportSE(URL);
			try {
				se.call(SOAP_ACTION_PPIC, envelope);
				// The reply is cast to a single scalar value. A complex reply would throw
				// ClassCastException, which the catch below treats as a failed request.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse(); 
				if(response != null){	
					String Result = response.toString();
					// Only the exact text "OK" counts as success, and ScanSuccess is then started
					// from this background method. Any other text is kept as errorMessage for
					// GetPP to show.
					if(Result.equals("OK"))
					{
						Intent intent = new Intent(ScanIncomingCourierDelivery.this, ScanSuccess.class);
						startActivity(intent);	
						
					}else{
						isError=true;
						errorMessage=Result.toString();
						
					}
				}else{
					isError=true;
					errorMessage="Request has not been completed. Please contact system administractor.";
				}	    
			} catch (Exception e) {
				e.printStackTrace();
				isError=true;
				errorMessage="Request has not been completed. Please contact system administractor.";
			}
		} 
		
		// Webservice get Data
		public void getPudoBarcode() {
			// Sends dealerno, mBarcode as barcodenumber and a fixed CourierId. A reply other than
			// "OK" sets isError with a generic message, a null reply shows a toast, and an
			// exception is only printed.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PWPIC);

			//input parameters
			PropertyInfo dealernoPI = new PropertyInfo();
			dealernoPI.setName("dealerno");
			dealernoPI.setValue(username);
			dealernoPI.setType(int.class);
			request.addProperty(dealernoPI);

			PropertyInfo tnPI = new PropertyInfo();
			tnPI.setName("barcodenumber");
			tnPI.setValue(mBarcode);
			tnPI.setType(String.class);
			request.addProperty(tnPI);
			PropertyInfo ciPI = new PropertyInfo();
			ciPI.setName("CourierId");
			ciPI.setValue("1");
			ciPI.setType(String.class);
			request.addProperty(ciPI);	

			//Declare SoapSerializationEnvelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			envelope.dotNet = true;
			envelope.implicitTypes = true;
			envelope.setAddAdornments(false);
			envelope.setOutputSoapObject(request);
			//Make call
			HttpTransportSE se = new HttpTransportSE(URL);
			try {
				se.call(SOAP_ACTION_PWPIC, envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse(); 
				if(response != null){	
					String Result = response.toString();

					if(Result.equals("OK")) {		
						Intent intent = new Intent(ScanIncomingCourierDelivery.this, ScanSuccess.class);
						startActivity(intent);						 
					} else {
						isError=true;
						errorMessage="Request has not been completed. Please contact system administractor.";						
					}                      
				}else{
					Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}	    
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	  
		/**
		 * Shows a progress dialog, runs getPudoParcel off the UI thread, then closes the dialog
		 * and shows errorMessage if isError was set.
		 */
		private class GetPP extends AsyncTask<String, Void, String> 
		{
			private ProgressDialog dialog;

			public GetPP(ScanIncomingCourierDelivery activity) {
				dialog = new ProgressDialog(activity);
			}			   

			@Override
			protected String doInBackground(String... params) 
			{
				getPudoParcel(); 
		       return null;
			}
			
	    	@Override
	        protected void onPostExecute(String result)
	        {
	        if (dialog.isShowing()) {
	                dialog.dismiss();
	            }
	        if (isError==true)
	         {
	        	 // isError is cleared before the dialog is built, so the next task starts without
	        	 // an error.
	        	 isError=false;
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);	        		 	
				 alertDialog.setTitle(R.string.ErrorMessageTitle)
				            .setCancelable(true).setMessage(errorMessage)				               
				            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				                }
				        });
				
				  alertDialog.show();
			}
	     }
			
	     @Override
	        protected void onPreExecute() {            
	            // The second setMessage replaces the first, so the dialog shows the "In process"
	            // text.
	            dialog.setMessage("Connecting to server, please wait.");
				dialog.setMessage("In process, please wait.");
				dialog.show();
	     }

	     @Override
	        protected void onProgressUpdate(Void... values)  {
	            Log.i(TAG, "onProgressUpdate");
	    }
	}

		/**
		 * Runs getPudoBarcode behind a progress dialog, using the same isError field as GetPP.
		 */
		private class GetPB extends AsyncTask<String, Void, String> 
		{
			private ProgressDialog dialog;

			public GetPB(ScanIncomingCourierDelivery activity) {
				dialog = new ProgressDialog(activity);
			}			   

			@Override
			protected String doInBackground(String... params) 
			{
				getPudoBarcode(); 
		       return null;
			}
			
	    	protected void onPostExecute(Void result)
	    	  {
	    		if(isError==true){							
	    			Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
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
			 protected void onProgressUpdate(Void... values)  {
			       Log.i(TAG, "onProgressUpdate");
			      
			}
		}
			
   	/**
   	 * A parameter list shared by the click handlers that fill it and the tasks that pass it to
   	 * WebService. A new list is assigned before each call.
   	 */
   	List<MyWebServiceValues> myvalues;
   	
   	/**
   	 * Sends myvalues through WebService.processServiceSingleValue. Unlike GetPP, success is
   	 * decided here on the UI thread from WebService's error flag.
   	 */
   	private class GetACPIC extends AsyncTask<String, Void, String> 
	{
		private ProgressDialog dialog;

		public GetACPIC(ScanIncomingCourierDelivery activity) {
			dialog = new ProgressDialog(activity);
		}			   

		@Override
		protected String doInBackground(String... params) 
		{
		
				WebService.processServiceSingleValue(getApplicationContext(), myvalues);
			
	       return null;
		}
		
		
	
    	protected void onPostExecute(String result)
    	  {
    	    if (dialog.isShowing()) {
    	                dialog.dismiss();
    	    }
    		 
    		// On error the dialog shows WebService.getResult; otherwise ScanSuccess opens.
    		if(WebService.getError()==true){	
    			AlertDialog.Builder builder = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);	        		 	
        		 builder.setTitle(R.string.ErrorMessageTitle)
        		            .setCancelable(true).setMessage(WebService.getResult())				               
        		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		                public void onClick(DialogInterface dialog, int id) {
        		                    dialog.cancel();
        		                }
        		        });
        		        
        		 builder.show();
        				
			}  
    		else{
    			Intent intent = new Intent(ScanIncomingCourierDelivery.this, ScanSuccess.class);
				startActivity(intent);	
    		}
    	   } // end of onpostexecute
    	  
	     @Override
	     protected void onPreExecute() {            
	            dialog.setMessage("Connecting to server, please wait.");
				dialog.setMessage("In process, please wait.");
				dialog.show();
		    }

		 @Override
		 protected void onProgressUpdate(Void... values)  {
		       Log.i(TAG, "onProgressUpdate");
		      
		}
	}

	/**
	 * Reads the private UserInfo preferences, where a missing key becomes an empty string. With no
	 * user ID it opens Settings without finishing this activity.
	 */
	private void getUserInformation()
    {
   	 SharedPreferences settings = getSharedPreferences("UserInfo", 0);	
   	
    	userID = settings.getString("user_ID","").toString();
    	dealerID= settings.getString("dealerID","").toString();
        surname= settings.getString("surname","").toString(); 
   	
        firstName= settings.getString("firstName","").toString();
   	 
        username= settings.getString("username","").toString();
        password= settings.getString("password","").toString();
        
        if (userID.length()<=0) 
        {
      	 Intent intent = new Intent(ScanIncomingCourierDelivery.this, Settings.class);
      	    startActivity(intent);   		
        }
    }
    
    /**
     * Only a REQUEST_CODE_SCAN result with RESULT_OK is used, so a cancelled scan, whose intent
     * may carry no extras, is never read. The BARCODE extra goes into the tracking field for the
     * current mode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	 
        TextView lftrackingNumber;
       
        if (requestCode == REQUEST_CODE_SCAN) {
          if (resultCode == Activity.RESULT_OK) {
            String barcode = intent.getStringExtra("BARCODE");
            String barcodeFormat = intent.getStringExtra("format");
                      
            Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
            String resultText = barcode;
            
            if (barcodeFormat != null) {
              resultText += "\n" + barcodeFormat;
            }
        
              // For example, with RadioSelected 2 the barcode fills etTrackingNo_PudoParcel; with
              // 0 it is dropped.
              if (RadioSelected==1)
              {
	            lftrackingNumber = (TextView)findViewById(R.id.etTrackingNo);
	     	    lftrackingNumber.setText(barcode);
              }    
              else if (RadioSelected==2)
              {  	            
	            lftrackingNumber = (TextView)findViewById(R.id.etTrackingNo_PudoParcel);
	     	    lftrackingNumber.setText(barcode);
              }
              else if (RadioSelected==3)
              {
	        	lftrackingNumber = (TextView)findViewById(R.id.etBarcode);
	     	    lftrackingNumber.setText(barcode);
              }
           }
        }
      }  	  
    
    /**
     * RadioSelected is 0 on a new instance, so this always applies in onCreate: it selects mode 2,
     * shows its panel and checks its radio button.
     */
    private void defaultSelection(){
    	
    	if (RadioSelected!=1 && RadioSelected!=2 && RadioSelected!=3  ){
    	//Set the default visible view
    	mAuthorized.setVisibility(View.GONE);
		mPudoParcel.setVisibility(View.GONE);
		mParcelWith.setVisibility(View.GONE);
		RadioSelected=2;
		mPudoParcel.setVisibility(View.VISIBLE);

	 	//Show default checked button
		mRGroup.check(R.id.rbPudoParcel);		
    	}
    }
    
	  // Get Check Barcode User Entered
			public void getChkBarcode() {
				// Sends mTrackingNumberPP as rawBarcode. "OK" opens ScanSuccess and any other
				// reply shows a toast; an exception is only printed.
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_CKBARCODE);

				//input parameters
				PropertyInfo tnPI = new PropertyInfo();
				tnPI.setName("rawBarcode");
				tnPI.setValue(mTrackingNumberPP);
				tnPI.setType(String.class);
				request.addProperty(tnPI);

				//Declare SoapSerializationEnvelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
				envelope.dotNet = true;
				envelope.implicitTypes = true;
				envelope.setAddAdornments(false);
				envelope.setOutputSoapObject(request);
				//Make call
				HttpTransportSE se = new HttpTransportSE(URL);
				try {
					se.call(SOAP_ACTION_CKBARCODE, envelope);
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse(); 
					if(response != null){	
						String Result = response.toString();
						if(Result.equals("OK"))
						{
							Intent intent = new Intent(ScanIncomingCourierDelivery.this, ScanSuccess.class);
							startActivity(intent);	
							
						}else{
							Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
						}	
						
					}else{
						Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		 	
			/**
			 * Runs getPudoParcel in the background and only closes the progress dialog afterwards;
			 * it never reads isError.
			 */
			private class GetCheckBarcode extends AsyncTask<String, Void, String> 
			{
				private ProgressDialog dialog;

				public GetCheckBarcode(ScanIncomingCourierDelivery activity) {
					dialog = new ProgressDialog(activity);
				}			   

				@Override
				protected String doInBackground(String... params) 
				{
					getPudoParcel(); 
			       return null;
				}
				
		    	@Override
		        protected void onPostExecute(String result)
		        {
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
		        protected void onProgressUpdate(Void... values)  {
		            Log.i(TAG, "onProgressUpdate");
		    }
		}
			
			/**
			 * Calls getCourierList through WebService.processService. On success it lists the
			 * returned names in a selection dialog; on failure it shows WebService.getResult.
			 */
			private class fetchCourierList extends AsyncTask<String, Void, String> 
			{
				private ProgressDialog dialog;

				public fetchCourierList(ScanIncomingCourierDelivery activity) {
					dialog = new ProgressDialog(activity);
				}			   

				@Override
				protected String doInBackground(String... params) 
				{
					
						WebService.processService(getApplicationContext(), myvalues);
					
			       return null;
				}
				
		    	@Override
		        protected void onPostExecute(String result)
		        {
		    	
		        	if(WebService.getError()==true){
		        		AlertDialog.Builder builder = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);	
					   builder.setTitle(R.string.ErrorMessageTitle)
				       .setMessage(WebService.getResult())
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int item) {
								dialog.cancel();
							}
						});
					  builder.show();	
					}
		    	
		        	else{
		    	
			    	// Both lists are replaced together from the latest fetch, so the dialog's
			    	// index points into matching entries.
			    	Courier_ID = WebService.getCourierIDs();
					Courier_CourierName = WebService.getCourierNames();
					
			        ArrayAdapter<String> arrayCourerirAdapter = new ArrayAdapter<String>(ScanIncomingCourierDelivery.this, android.R.layout.simple_list_item_1, Courier_CourierName);
			        
			        AlertDialog.Builder builder = new AlertDialog.Builder(ScanIncomingCourierDelivery.this);
					builder.setTitle(R.string.SelectCourier)
					       .setAdapter(arrayCourerirAdapter, new DialogInterface.OnClickListener() 
							{
								// The tapped index picks from both lists. For example, which = 2
								// takes the third name and the third id. The screen then switches
								// to courier mode with its panel shown and its radio button
								// checked.
								public void onClick(DialogInterface dialog, int which) {
									CourierName = Courier_CourierName.get(which);
									CourierID =Courier_ID.get(which);
									mlblCurrentCourierName.setText("Courier: " + CourierName);
									mlblCurrentCourierName.setVisibility(View.VISIBLE);
									RadioSelected=1;
									
									mPudoParcel.setVisibility(View.GONE);
									mAuthorized.setVisibility(View.VISIBLE);
									mRGroup.check(R.id.rbAuthorizedCourierParcel);	
									
								}
							});
					  builder.show();	
					  
		        	}
		    	
		    	  // The progress dialog is closed after the result or error dialog has been built
		    	  // and shown.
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
			     protected void onProgressUpdate(Void... values)  {
			            Log.i(TAG, "onProgressUpdate");
			    }
			}
	
}
