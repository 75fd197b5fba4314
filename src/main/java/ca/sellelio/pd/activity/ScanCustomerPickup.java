/*
 * Screen for logging parcels that leave the counter, either to an authorized courier or to a pudo
 * member, chosen through a radio group that sets RadioSelected to 1 or 2 and shows that mode's
 * input panel. For pudo parcels, the Find button runs GetFindMember, whose background step calls
 * getFindMember to look the member up over SOAP and whose onPostExecute copies the mMemberNumber
 * and mMemberName fields back into the inputs. Save writes each parcel to its own numbered
 * SharedPreferences file, bumps the running count in UserInfo and opens ScanCustomerPickupSuccess
 * with the same details as extras.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import ca.sellelio.pd.R;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ScanCustomerPickup extends Activity {
	
	EditText metTrackingNo;
	EditText mMName;
	EditText mMNumber;
	
	/**
	 * onActivityResult acts only on results carrying this request code; results with any other
	 * code are ignored.
	 */
	private static final int REQUEST_CODE_SCAN = 1405;
	
	// initial value for shared preferences
	String userID 			= "";
	String dealerID 		= "";
	String surname  		= "";
	String firstName 		= "";
	String username 		= "";
	/**
	 * Loaded from the UserInfo preferences by getUserInformation only when a network is present;
	 * offline they stay empty.
	 */
	String password 		= "";		
	
	RadioGroup mRGroup;
	LinearLayout mfraEnterPudoMemberNumber, mfrPudoParcel;
	
	// web service setup	 
	private final String NAMESPACE = "http://www.parcelhub.example/appapi/";
    /**
     * Endpoint handed to HttpTransportSE in getFindMember; the SOAP action below must match the
     * method name for the service to dispatch the call.
     */
    private final String URL = "https://www.parcelhub.example/appapi/smartPhoneAPI.asmx";
    private final String SOAP_ACTION_ACPOG = "http://www.parcelhub.example/appapi/AuthorizedCourierParcelOG";
    private final String SOAP_ACTION_PPOG = "http://www.parcelhub.example/appapi/PudoParcelOG";
    private final String METHOD_NAME_ACPOG = "AuthorizedCourierParcelOG";
    private final String METHOD_NAME_PPOG = "PudoParcelOG";
    
    private final String SOAP_ACTION_FIND = "http://www.parcelhub.example/appapi/FindMember";
    private final String METHOD_NAME_FIND = "FindMember";
    
    /**
     * Save branches on this: 1 means authorized courier, 2 means pudo parcel, and 0 holds only
     * until defaultSelection runs in onCreate; any other value makes Save do nothing.
     */
    int RadioSelected = 0;
    private String TAG = "PARCELAPP";
    
    /**
     * mTrackingNumber serves courier saves and mTrackingNumberPP pudo saves, while mMemberName and
     * mMemberNumber are written by the Find click, the background lookup and onPostExecute in that
     * order.
     */
    String mTrackingNumber = "";
    String mMemberName = "";
    String mMemberNumber = "";
    String mTrackingNumberPP = "";
    String mMemberCode = "";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_customer_pickup);
        
        // help button
        Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
        mbtnHelp.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent(ScanCustomerPickup.this, Support.class);
 				startActivity(intent);
 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
 			}
 		});
        
        // internet check
        LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);		
        alertmessage.setVisibility(LinearLayout.GONE);            
		// When offline only the alert is shown and getUserInformation is skipped, so the redirect
		// to Settings for a missing user ID cannot happen here.
		if (isOnline() == false) {
			alertmessage.setVisibility(LinearLayout.VISIBLE);
		}else{
			getUserInformation();
		}
        
        metTrackingNo	= (EditText)findViewById(R.id.etTrackingNo);
        mMName			= (EditText)findViewById(R.id.etPudoParcelFindMemberByFirstLastName);
        mMNumber		= (EditText)findViewById(R.id.etPudoMemberNumber);
        
        ImageView mImg 								= (ImageView) findViewById(R.id.imgHome);	        
        LinearLayout btnIncomingParcelLog 			= (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
        LinearLayout btnCustomerPickupLog 			= (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
        LinearLayout btnSettings 					= (LinearLayout) findViewById(R.id.btnSettings);
        mfraEnterPudoMemberNumber 					= (LinearLayout) findViewById(R.id.fraEnterPudoMemberNumber);
        mfrPudoParcel 								= (LinearLayout) findViewById(R.id.frPudoParcel);	        
        
        mRGroup = (RadioGroup) findViewById(R.id.rgOutgoing);		
        // Each change hides both panels first so exactly one stays visible for the checked button,
        // and RadioSelected is kept in step with that panel.
        mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hide all layouts				
				mfraEnterPudoMemberNumber.setVisibility(LinearLayout.GONE);
				mfrPudoParcel.setVisibility(LinearLayout.GONE);
				
				// Selection of AuthorizedCourierParcel
				if(checkedId == R.id.rbAuthorizedCourierParcel){
					RadioSelected = 1;
					mfrPudoParcel.setVisibility(LinearLayout.VISIBLE);					
				}
				// Selection of PudoParcel
				else if (checkedId == R.id.rbPudoParcel){
					RadioSelected = 2;
					mfraEnterPudoMemberNumber.setVisibility(LinearLayout.VISIBLE);					
				}
			}
        });
        
	    // set default selection
	    defaultSelection();
	    
	 // code for pass value through intent
        if (savedInstanceState == null) {
		    Bundle extras = getIntent().getExtras();
		    if (extras == null) {
		    	
		    } else {		    	
		    	mTrackingNumberPP 					= extras.getString("TrackingNumber");
		    	metTrackingNo.setText(extras.getString("TrackingNumber")); 
		    }
	    }
	    
	    final Button btnSave = (Button) findViewById(R.id.btnSave);
	    Button  mFind 	= (Button) findViewById(R.id.btnFind);
	    
	    btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new record's number is the stored count plus one, or 1 when no count exists;
				// for example a stored "3" gives record 4, written to DeliveryInfo4.
				int mParcelNo = 1;
				SharedPreferences userInfoSetting = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				String mtotalParcels = userInfoSetting.getString("totalParcel", "");
				// The stored count is parsed as a decimal integer, the form this handler itself
				// writes with String.valueOf.
				if (mtotalParcels.length() == 0 || mtotalParcels.toString() == "") {
				}
				else{
			    	mParcelNo = Integer.parseInt(userInfoSetting.getString("totalParcel", "").toString());
			    	mParcelNo = mParcelNo + 1;
				}
				
				if (RadioSelected == 1){
					EditText edACPOG = (EditText)findViewById(R.id.etTrackingNoACP);
					// An empty tracking number only shows a toast, so neither a record nor the
					// count is written.
					if (edACPOG.getText().length() == 0 || edACPOG.getText().toString() == "") {
						Toast mToast = Toast.makeText(getApplicationContext(),"Invalid Tracking Number",Toast.LENGTH_LONG);
				        mToast.setGravity(Gravity.CENTER, 0, 0);
				        mToast.show();
					}
					else{
						mTrackingNumber = edACPOG.getText().toString();
						// Each parcel gets its own preferences file named by its number, and Type
						// "1" marks a courier record for whoever reads these files.
						SharedPreferences settings = getSharedPreferences("DeliveryInfo" + mParcelNo, Context.MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = settings.edit();
	    		    	editor.putString("Type", "1");
	    		    	editor.putString("TrackingNumber", mTrackingNumber);
	    		    	editor.commit();		    	
	    		    	
	    		    	// The count is committed only after the record itself was committed, so
	    		    	// the count never points past a record that was not written.
	    		    	SharedPreferences settings2 = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	    				SharedPreferences.Editor editor2 = settings2.edit();	    				
	    				editor2.putString("totalParcel", String.valueOf(mParcelNo));	    				
	    				editor2.commit();
	    		    	
					    Intent intent = new Intent(ScanCustomerPickup.this, ScanCustomerPickupSuccess.class);
					    intent.putExtra("Type","1");
					    intent.putExtra("TrackNumber",mTrackingNumber);
					    startActivity(intent);
					}
				}
				else if (RadioSelected == 2){
					// These local lookups find the same views as the fields, so the values saved
					// are what is on screen at click time.
					EditText metTrackingNo = (EditText)findViewById(R.id.etTrackingNo);					
					EditText metPudoMemberNumber = (EditText)findViewById(R.id.etPudoMemberNumber);
					EditText metPudoMemberName = (EditText)findViewById(R.id.etPudoParcelFindMemberByFirstLastName);
					if (metTrackingNo.getText().length() == 0 || metTrackingNo.getText().toString() == "") {
						Toast mToast = Toast.makeText(getApplicationContext(),"Invalid Tracking Number",Toast.LENGTH_LONG);
				        mToast.setGravity(Gravity.CENTER, 0, 0);
				        mToast.show();
					}
					else {
	    		    	mTrackingNumberPP = metTrackingNo.getText().toString();
	    		    	mMemberCode = metPudoMemberNumber.getText().toString();
	    		    	mMemberName = metPudoMemberName.getText().toString();
	    		    	// Type "2" records keep the member code but not the name; the name travels
	    		    	// only in the intent to the success screen.
	    		    	SharedPreferences settings = getSharedPreferences("DeliveryInfo" + mParcelNo, Context.MODE_PRIVATE);
	    		    	SharedPreferences.Editor editor = settings.edit();
	    		    	editor.putString("Type", "2");
	    		    	editor.putString("TrackingNumber", mTrackingNumberPP);
	    		    	editor.putString("MemberCode", mMemberCode);
	    		    	editor.commit();	    		    	
	    		    	
	    		    	SharedPreferences settings2 = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	    				SharedPreferences.Editor editor2 = settings2.edit();	    				
	    				editor2.putString("totalParcel", String.valueOf(mParcelNo));	    				
	    				editor2.commit();
	    		    						
	    				
	    				Intent intent = new Intent(ScanCustomerPickup.this, ScanCustomerPickupSuccess.class);
					    intent.putExtra("Type","2");
					    intent.putExtra("TrackNumber",mTrackingNumberPP);
					    intent.putExtra("MemberName",mMemberName);
					    intent.putExtra("MemberCode",mMemberCode);
					    startActivity(intent);
					}
				}
			}
		});
	    
	    mFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are reset first so an empty field sends an empty string to the
				// service rather than the result of an earlier search.
				mMemberName = "";
				mMemberNumber = "";
				if (mMName.getText().length() == 0 || mMName.getText().toString() == "") {
					
				}
				else{
					mMemberName = mMName.getText().toString();					
				}
				
				if (mMNumber.getText().length() == 0 || mMNumber.getText().toString() == "") {
					
				}
				else{
					mMemberNumber = mMNumber.getText().toString();					
				}
	    		
	    		try {	    			
	    			try {
						// A new task is created per click because an AsyncTask instance can be
						// executed only once.
						GetFindMember task = new GetFindMember(ScanCustomerPickup.this);
					    task.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}	    			
					finally {
					}	    			
	    		} finally {
				}
			}
		});
	    
	    
	    btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickup.this, IncomingParcelLog.class);
	 				startActivity(intent);
	 			}
	 		});
	    
	    btnCustomerPickupLog.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickup.this, CustomerPickupLog.class);
	 				startActivity(intent);
	 			}
	 		});
	    
	    btnSettings.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickup.this, Settings.class);
	 				startActivity(intent);
	 			}
	 		});	    	    

	    mImg.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				Intent intent = new Intent(ScanCustomerPickup.this, MainActivity.class);
		 				startActivity(intent);
		 			}
		 		});
	}
	
	public boolean isOnline() {
		  ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo netInfo = cm.getActiveNetworkInfo();
		  if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    return true;
		  }
		  return false;
		}
	
	/**
	 * Runs on the task's worker thread, so any UI work inside must go through runOnUiThread. It
	 * builds a SOAP 1.2 request with MemberNumber and MemberName, with the dotNet flag set for a
	 * .NET-style service, and stores the reply in the MemberInfo preferences.
	 */
	public void getFindMember(){ 		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_FIND);
		PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("MemberNumber");
		dealernoPI.setValue(mMemberNumber);
		dealernoPI.setType(String.class);		
		request.addProperty(dealernoPI);
		
		PropertyInfo tnPI = new PropertyInfo();
		tnPI.setName("MemberName");
		tnPI.setValue(mMemberName);
		tnPI.setType(String.class);
		request.addProperty(tnPI);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
		try {
			androidHttpTransport.call(SOAP_ACTION_FIND, envelope);
			// getResponse returns the first element of the reply body; a reply that is not a
			// SoapObject fails the cast and lands in the catch below.
			SoapObject response = (SoapObject) envelope.getResponse();
			if(response != null){				 
				 SharedPreferences settings = getSharedPreferences("MemberInfo", Context.MODE_PRIVATE);
				 SharedPreferences.Editor editor = settings.edit();
				 
				 ArrayList<String> ar = new ArrayList<String>();
				 // Every reply property is stored under its own element name; a nested object
				 // contributes its first child, and empty or null values are skipped, so older
				 // MemberInfo entries with that name keep their values.
				 for (int i = 0; i < response.getPropertyCount(); i++) {
					   PropertyInfo pi = new PropertyInfo();				   
					   response.getPropertyInfo(i, pi);					   
					   Object property = response.getProperty(i);
					   if (property instanceof SoapObject) {					     
					     SoapObject final_object = (SoapObject)property;
					     if (final_object != null && final_object.getPropertyCount() > 0) {
					      if (final_object.getProperty(0) != null && final_object.getProperty(0).toString().length() > 0 ) {
						       editor.putString(pi.name, final_object.getProperty(0).toString());
					       		
					       		// Only memberNo and memberName also update the fields that
					       		// onPostExecute copies back into the inputs.
					       		if (pi.name.equals("memberNo")){
					       			mMemberNumber = final_object.getProperty(0).toString();
					       		}				       		
					       		else if (pi.name.equals("memberName")){
					       			mMemberName = final_object.getProperty(0).toString();
					       		}
					      }
					     }					     
					     
					   } else {
					     if (property != null  && property.toString().length() > 0) {
					     editor.putString(pi.name, property.toString());
					     
					     if (pi.name.equals("memberNo")){
				       			mMemberNumber = property.toString();
				       		}				       		
				       		else if (pi.name.equals("memberName")){
				       			mMemberName = property.toString();
				       		}
					     }
					   }				   
				 }
				 // A single commit writes all copied properties together once the loop ends.
				 editor.commit(); 
			}else{
				// An empty reply leaves the member fields as the Find click set them, so the
				// inputs keep what the user typed.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast mToast = Toast.makeText(getApplicationContext(),"Request has not been completed. Please contact system administractor.",Toast.LENGTH_LONG);
				        mToast.setGravity(Gravity.CENTER, 0, 0);
				        mToast.show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the signed-in user's details and opens Settings when no user ID is stored; this
	 * activity is not finished, so it stays underneath Settings.
	 */
	private void getUserInformation() {
		SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    	
		userID 		= 	settings.getString("user_ID", "").toString();
		dealerID 	= 	settings.getString("dealerID", "").toString();
		surname 	= 	settings.getString("surname", "").toString();
		firstName 	= 	settings.getString("firstName", "").toString();
		username 	= 	settings.getString("username", "").toString();
		password 	= 	settings.getString("password", "").toString();
		
		if (userID.length()	<=	0){
    		Intent intent = new Intent(ScanCustomerPickup.this, Settings.class);
    		startActivity(intent);
    	}
	}
	
	private void defaultSelection(){
	    // A mode already chosen is left alone; otherwise pudo mode is forced by setting the panels
	    // and RadioSelected directly and then checking the button, which also fires the change
	    // listener with the same outcome.
	    if (RadioSelected == 1 || RadioSelected == 2){
	    	
	    }
	    else{
	    	mfraEnterPudoMemberNumber.setVisibility(LinearLayout.GONE);				
			mfrPudoParcel.setVisibility(LinearLayout.GONE);
		    RadioSelected = 2;		    
			mfraEnterPudoMemberNumber.setVisibility(LinearLayout.VISIBLE);
			mRGroup.check(R.id.rbPudoParcel);
	    }    		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  // A successful result fills the pudo tracking field with the barcode, followed on a new line
	  // by the format when one is given; for example barcode "X1" with format "F" becomes "X1\nF".
	  if (requestCode == REQUEST_CODE_SCAN) {
	    if (resultCode == RESULT_OK) {
	      // Handle successful scan
	      String barcode = intent.getStringExtra("BARCODE");
	      String barcodeFormat = intent.getStringExtra("format");	      
	      Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
	      String resultText = barcode; 
	      if (barcodeFormat != null) {
	        resultText = resultText + "\n" + barcodeFormat;
	      }
	      metTrackingNo.setText(resultText);
	    }
	  }
	}
	
	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground runs the blocking
	 * SOAP call, and onPostExecute shows the result in the inputs and closes the dialog if it is
	 * still open.
	 */
	private class GetFindMember extends AsyncTask<String, Void, String> {            
		private ProgressDialog dialog;
	    public GetFindMember(ScanCustomerPickup activity) {
	    	dialog = new ProgressDialog(activity);
	    }

	    @Override
	    protected String doInBackground(String... params) {	    	    
	    	getFindMember();
	        if (dialog.isShowing())
				dialog.dismiss();
	        return null;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// Whatever the lookup did, the inputs end up holding the field values, which are
	    	// either the service's answer or the text the user searched with.
	    	mMNumber.setText(mMemberNumber);
    		mMName.setText(mMemberName);	    	
			if (dialog.isShowing()){
				dialog.dismiss();				
			}
			
	    }
	    
	    @Override
	    protected void onPreExecute() {
	    	dialog.setMessage("Connecting to server, please wait.");
	        // The second call replaces the first message, so only this text appears in the dialog.
	        dialog.setMessage("In process, please wait.");
	        dialog.show();
	    }
	    
	    @Override
	    protected void onProgressUpdate(Void... values) {
	    	Log.i(TAG, "onProgressUpdate");
	    }
	}

}
