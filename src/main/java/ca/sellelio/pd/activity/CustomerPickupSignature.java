/*
 * Finishes a parcel pickup. It shows the amount to collect for the first parcel, requires a typed
 * receiver name and a stored signature image, and reports each parcel's pickup to a SOAP web
 * service. onCreate reads the signature file name, checks connectivity and login, and starts
 * GetChargesInformation to fill the charge label. The signature button calls completeTransaction,
 * which Base64-encodes the signature into mSignatures and walks the DeliveryInfo1..N preferences.
 * Type "2" parcels go one at a time through GetPPOG, and the other parcels, apart from type "3",
 * are joined into one bulk GetACPOG call. The tasks share state through fields such as myvalues,
 * isError and errorMessage and through WebService's static method name and result, so each of
 * these must be set before its task is executed.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CustomerPickupSignature extends Activity {
	String userID = "";
	String dealerID = "";
	String surname = "";
	String firstName = "";
	
	String username = "";
	String password = "";
	
	String mSignature = "";
	String mSignatureName = "";
	String mPickupPerson = "";
	
	/**
	 * Endpoint and actions for the direct ksoap2 calls in getChargesOG, getPPOG and
	 * getAuthorizedCourierParcelOG; the WebService helper path builds its action from
	 * AppSettings.getAppNameSpace instead.
	 */
	private final String NAMESPACE = "http://www.parcelhub.example/appapi/";
    private final String URL = "https://www.parcelhub.example/appapi/smartPhoneAPI.asmx";
    private final String SOAP_ACTION_ACPOG = "http://www.parcelhub.example/appapi/AuthorizedCourierParcelOG";
    private final String SOAP_ACTION_PPOG = "http://www.parcelhub.example/appapi/PudoParcelOG";
    private final String METHOD_NAME_ACPOG = "AuthorizedCourierParcelOG";
    private final String METHOD_NAME_PPOG = "PudoParcelOG";
    
    EditText mPickedPer;
    
    public static final int SIGNATURE_ACTIVITY = 1;
    
    /**
     * Filled by getChargesOG from the integer server reply; it stays at its previous value,
     * initially 0, when the call fails or returns null.
     */
    int AmountToCharge;
    int RadioSelected = 0;
    
    private String TAG = "PUDO";
    
    TextView txtCharges;
    
    //Get Charge Information
    String mCTrackingNumber="";
    
    //Get PPOG
    String mTrackingNumber="";
    String mMemberNumber="";
    
    //Customer items
	TextView mMemberName, mMemberNo, mMemberAddress, mGetValue;
	int totalParcels;
	
	String mBarcode="";
	/**
	 * Key/value pairs read by WebService in a task's doInBackground; getChargeInfo and
	 * completeTransaction rebuild the list just before they execute their task.
	 */
	List<MyWebServiceValues> myvalues;
	
	String mTrackingNumberPP = "";
	String mMemberCode="";
	
	/**
	 * Set only by getPPOG and getAuthorizedCourierParcelOG when a reply is not "OK". Nothing in
	 * this class sets isError back to false, so after one failed reply every later GetPPOG result
	 * in this activity shows the error message.
	 */
	Boolean isError = false;
	String errorMessage = "";
	
	/**
	 * Copied from the receiver name field when the signature button is pressed, and sent as
	 * PickupPersonName.
	 */
	String mReceiverName= "";
	/**
	 * Name of the signature image file inside the app-private directory that loadImageFromStorage
	 * opens.
	 */
	String mSignatureFileName = "";
	/**
	 * Base64 PNG of the signature; while it stays empty, completeTransaction refuses to submit
	 * anything.
	 */
	String mSignatures="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_pickup_signature);
		
		Button mbtnHelp = (Button)this.findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(CustomerPickupSignature.this, Support.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}

		});
		
		LinearLayout alertmessage = (LinearLayout)findViewById(R.id.frAlert);
		// The offline alert starts hidden and is shown only when no connection is found; setup
		// still continues and the charge lookup is still started.
		alertmessage.setVisibility(View.GONE);
		
		SharedPreferences settings;
		settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		mSignatureFileName = settings.getString("ParcelSignatureFileName", "").toString();
		
		//Check if Internet Connection Exists	
		if(AppSettings.isOnline(getApplicationContext()) == false) {
			alertmessage.setVisibility(View.VISIBLE);
		}
		else
		{
			// getUserInformation loads the stored user before getUsername is read; username
			// becomes the dealerno of the direct SOAP calls. When there is no user ID, Settings is
			// opened but this activity is not finished, so the rest of onCreate still runs.
			AppSettings.getUserInformation(getApplicationContext());
			username = AppSettings.getUsername();
			if(AppSettings.getUserID().length() <=0) {
				Intent intent = new Intent(CustomerPickupSignature.this, Settings.class);
				startActivity(intent);
			}
		}
		
		mMemberName = (TextView)findViewById(R.id.lblMemberName);
		mMemberNo = (TextView)findViewById(R.id.lblMemberNo);
		mMemberAddress = (TextView)findViewById(R.id.lblMemberAddress);
		
		// The signature preview and member labels start hidden, and nothing in this class shows
		// them again.
		ImageView mImage = (ImageView)findViewById(R.id.imgSignature);
		mImage.setVisibility(View.GONE);
		mMemberName.setVisibility(View.GONE);
		mMemberNo.setVisibility(View.GONE);
		mMemberAddress.setVisibility(View.GONE);
		
		ImageView mImg = (ImageView)findViewById(R.id.imgHome);
		
		LinearLayout btnIncomingParcelLog = (LinearLayout)findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnCustomerPickupLog = (LinearLayout)findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings = (LinearLayout)findViewById(R.id.btnSettings);
		
		mPickedPer = (EditText)findViewById(R.id.etTypeCustomerName);
		mGetValue =  (TextView)findViewById(R.id.lblAmountToCollect);
		
		// mGetValue and txtCharges are bound to the same label; the charge tasks write only
		// through txtCharges.
		txtCharges = (TextView)findViewById(R.id.lblAmountToCollect);
		
		// Runs after txtCharges is bound, because GetChargesInformation.onPostExecute writes the
		// charge text into it.
		getChargeInfo();
		
		Button btnSignature = (Button)findViewById(R.id.btnSignature);
		
		btnSignature.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver name is checked first; completeTransaction then also requires a
				// signature before anything is sent.
				if(mPickedPer.getText().length() != 0 && mPickedPer.getText().toString() != "") {
					mReceiverName = mPickedPer.getText().toString();
					completeTransaction();
				}
				else {
					Toast toast = Toast.makeText(CustomerPickupSignature.this, "Receiver name is mandatory", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
			}
		});
		
		btnIncomingParcelLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerPickupSignature.this, IncomingParcelLog.class);
				startActivity(intent);
			}
		});
		
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerPickupSignature.this, CustomerPickupLog.class);
				startActivity(intent);
			}
		});
		
		btnSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerPickupSignature.this, Settings.class);
				startActivity(intent);
			}
		});
		
		mImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerPickupSignature.this, MainActivity.class);
				startActivity(intent);
			}
		});
    }
    
    //Charges Information:
    private void getChargeInfo() {
    	SharedPreferences settings;
		// Only DeliveryInfo1 is read, so the displayed charge belongs to the first parcel's
		// tracking number.
		settings = getSharedPreferences("DeliveryInfo1", Context.MODE_PRIVATE);
		
		mCTrackingNumber = settings.getString("TrackingNumber", "").toString();

		myvalues = new ArrayList<MyWebServiceValues>();
		
		MyWebServiceValues myusername = new MyWebServiceValues();
		myusername.WEBSERVICE_KEY = "trackingnumber";
		myusername.WEBSERVICE_VALUE = mCTrackingNumber;
		myvalues.add(myusername);
		
		// WebService keeps the method name and SOAP action statically, so they are set right
		// before the task runs; completeTransaction later overwrites them for its bulk call.
		WebService.setMethodName("getParcelDetail");
		WebService.setSOAPAction(AppSettings.getAppNameSpace() + "getParcelDetail");
		
		// The result is not returned here; GetChargesInformation.onPostExecute reads the charge
		// from the "ParcelDetails" preferences.
		GetChargesInformation task = new GetChargesInformation(CustomerPickupSignature.this);		
		task.execute();
    }
    
    /**
     * Blocking network call, so it has to run off the main thread; GetCharges runs it in
     * doInBackground. A non-numeric reply makes parseInt throw, which the catch below absorbs,
     * leaving AmountToCharge unchanged.
     */
    public void getChargesOG() {
    	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ACPOG); 

        //Create Properties		
        PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("dealerno"); 
		dealernoPI.setValue(username); 
		dealernoPI.setType(int.class); 
		request.addProperty(dealernoPI);
		
		PropertyInfo tnPI = new PropertyInfo();
		tnPI.setName("trackingnumber"); 
		tnPI.setValue(mCTrackingNumber); 
		tnPI.setType(String.class); 
		request.addProperty(tnPI);
		    		
	    // SOAP 1.2 envelope in the .NET style ksoap2 offers; implicitTypes and disabled adornments
	    // leave the type and id attributes out of the request XML.
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
	    envelope.dotNet = true;
	    envelope.implicitTypes = true;
	    envelope.setAddAdornments(false);
	    envelope.setOutputSoapObject(request);

	    HttpTransportSE se = new HttpTransportSE(URL);
	    try 
	    {
	        se.call(SOAP_ACTION_ACPOG, envelope);
	        // A fault or a complex reply makes this cast or the call throw, ending in the catch
	        // block with nothing shown to the user.
	        SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
	        if(response != null)
	        {
	        	String Result = response.toString();
	        	AmountToCharge = Integer.parseInt(Result.toString());
	        }
	        else 
	        {
	        	Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
	        }
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
    }
    
    /**
     * MyCheck turns 1 once any parcel qualifies for the bulk call, and mTrackingNumbers gathers
     * those parcels' tracking numbers.
     */
    private void completeTransaction() {
	    int MyCheck = 0;
	    String mTrackingNumbers = "";
	    
	    // Must run first: it fills mSignatures, which both gates the submission and is the
	    // signature sent with every request.
	    loadImageFromStorage();
	    
	    if(mSignatures.length() != 0 && mSignatures.toString() != "") {
	    	SharedPreferences settings;
	    	settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	    	// An empty or non-numeric "totalParcel" value makes Integer.parseInt throw
	    	// NumberFormatException here.
	    	totalParcels = Integer.parseInt(settings.getString("totalParcel", "").toString());
	    	
		    for (int i=0; i < totalParcels; i++) 
		    {
		    	// The preference files are numbered from one; with totalParcel "3" this reads
		    	// DeliveryInfo1, DeliveryInfo2 and DeliveryInfo3.
		    	settings = getSharedPreferences("DeliveryInfo" + (i + 1), Context.MODE_PRIVATE);
		    	String mType = settings.getString("Type", "").toString();
		    	// Type "2" is sent on its own through GetPPOG. Type "3" enters this branch but
		    	// matches no inner case, so it is sent nowhere. Every other type, including an
		    	// empty one, joins the bulk list.
		    	if(mType.equals("2") || mType.equals("3")) {
		    		if(mType.equals("2")) {
				    	String mTrackingNo = settings.getString("TrackingNumber", "").toString();
				    	String mMemberCode = settings.getString("MemberCode", "").toString();
				    	
				    	mMemberNumber = mMemberCode;
				    	mTrackingNumber = mTrackingNo;
				    	
				    	if(mTrackingNumber.length() != 0 && mTrackingNumber.toString() != "") {
			    			// Each type "2" parcel gets its own task, progress dialog and result
			    			// toast. The values are passed as parameters, so a later loop pass
			    			// that overwrites mTrackingNumber does not change what an earlier task
			    			// sends.
			    			GetPPOG task = new GetPPOG(CustomerPickupSignature.this);		
			    			task.execute(mTrackingNumber, mMemberNumber);
			    		}
			    		else {
			    			Toast toast = Toast.makeText(getApplicationContext(), "Invalid Tracking Number", Toast.LENGTH_LONG);
				    		toast.setGravity(Gravity.CENTER, 0, 0);
				    		toast.show();
				    	}
		        	}
		    	}
		    	else {
		    		String mTrackingNo = settings.getString("TrackingNumber", "").toString();
	        		mTrackingNumber = mTrackingNo;
	        		
	        		if(mTrackingNumber.length() != 0 && mTrackingNumber.toString() != "") {
	        			MyCheck = 1;
	        			// Each number is followed by a comma: parcels "A1" and "B2" give "A1,B2,",
	        			// which is sent as a single trackingnumber value.
	        			mTrackingNumbers = mTrackingNumbers + mTrackingNumber + ",";
	        		}
	        		else {
			    		// One error dialog for each parcel without a tracking number; the loop
			    		// goes on, so valid parcels are still submitted.
			    		AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomerPickupSignature.this);

						mBuilder.setTitle(R.string.ErrorMessageTitle);
						mBuilder.setMessage("Invalid Tracking Number");
						
						mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						
						
						mBuilder.show();
	        		}
		    	}
			}
		    
		    // The bulk call is made only if at least one parcel outside types "2" and "3" had a
		    // tracking number.
		    if(MyCheck == 1) {
		    	//Submit the parcel details
		    	myvalues = new ArrayList<MyWebServiceValues>();
				
				MyWebServiceValues mydealerno = new MyWebServiceValues();
				mydealerno.WEBSERVICE_KEY = "dealerno";
				// Read straight from AppSettings here, whereas the direct SOAP calls use the
				// username field captured in onCreate.
				mydealerno.WEBSERVICE_VALUE = AppSettings.getUsername();
				myvalues.add(mydealerno);
	
				MyWebServiceValues mytrackingnumber = new MyWebServiceValues();
				mytrackingnumber.WEBSERVICE_KEY = "trackingnumber";
				mytrackingnumber.WEBSERVICE_VALUE = mTrackingNumbers;		
				myvalues.add(mytrackingnumber);
				
				MyWebServiceValues mysignature = new MyWebServiceValues();
				mysignature.WEBSERVICE_KEY = "signature";
				mysignature.WEBSERVICE_VALUE = mSignatures;
				myvalues.add(mysignature);
				
				MyWebServiceValues myPickupPersonName = new MyWebServiceValues();
				myPickupPersonName.WEBSERVICE_KEY = "PickupPersonName";
				myPickupPersonName.WEBSERVICE_VALUE = mReceiverName;
				myvalues.add(myPickupPersonName);
				
				WebService.setMethodName("AuthorizedCourierParcelOGBulk");
				WebService.setSOAPAction(AppSettings.getAppNameSpace() + "AuthorizedCourierParcelOGBulk");
				
				GetACPOG task = new GetACPOG(CustomerPickupSignature.this);		
				task.execute();
		    }
    	}
    	else {
    		Toast toast = Toast.makeText(getApplicationContext(), "Pickup Person's Signature is must", Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    	}
    }
    

    /**
     * getDir opens the app-private directory named by the external_dir resource, creating it if
     * absent. A missing file raises FileNotFoundException, an IOException, which is caught, and
     * mSignatures then keeps its previous value.
     */
    private void loadImageFromStorage() {
        try {
        	ContextWrapper cw = new ContextWrapper(getApplicationContext());
        	File directory = cw.getDir(getResources().getString(R.string.external_dir), Context.MODE_PRIVATE);
            String signatureName = mSignatureFileName;
            
        	File f = new File(directory.toString(), signatureName);
            FileInputStream in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            
            mSignatures = encodeTobase64(b);
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * PNG is lossless, so the quality argument 100 has no effect. Base64.DEFAULT inserts line
     * breaks into the output, and only the encoded length is logged.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        Log.e("LOOK", "signature encoded, " + imageEncoded.length() + " characters");
        return imageEncoded;
    }
    
    /**
     * Reverses encodeTobase64; flag 0 is Base64.DEFAULT. BitmapFactory returns null when the
     * decoded bytes are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
        
    /**
     * Blocking call run by GetPPOG.doInBackground. It sends dealerno, trackingnumber, signature
     * and PickupPersonName, and its outcome is reported through isError and errorMessage.
     */
    public void getPPOG(String trackingNumber, String memberNo) {
    	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PPOG);
		
		//Create Properties		
        PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("dealerno"); 
		dealernoPI.setValue(username); 
		dealernoPI.setType(int.class); 
		request.addProperty(dealernoPI);
		
		PropertyInfo tnPI = new PropertyInfo();
		tnPI.setName("trackingnumber"); 
		tnPI.setValue(trackingNumber); 
		tnPI.setType(String.class); 
		request.addProperty(tnPI);
		
		PropertyInfo signPI = new PropertyInfo();
		signPI.setName("signature"); 
		signPI.setValue(mSignatures); 
		signPI.setType(String.class); 
		request.addProperty(signPI);
		
		PropertyInfo ppnPI = new PropertyInfo();
		ppnPI.setName("PickupPersonName"); 
		ppnPI.setValue(mReceiverName); 
		ppnPI.setType(String.class); 
		request.addProperty(ppnPI);
    		
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
	    
	    envelope.dotNet = true;
	    envelope.implicitTypes = true;
	    envelope.setAddAdornments(false);
	    envelope.setOutputSoapObject(request);

	    HttpTransportSE se = new HttpTransportSE(URL);
	    try 
	    {
	        se.call(SOAP_ACTION_PPOG, envelope);
	        SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
	        if (response != null) {
	        	String Result = response.toString();
	        	
	        	// Any reply other than exactly "OK" counts as a failure, and its text becomes the
	        	// message GetPPOG shows.
	        	if(!Result.equals("OK")) {
	        		isError = true;
	        		errorMessage = Result;
	        	}
	        }
	        else {
	        	Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
	        }
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Same request and reply handling as getPPOG, but it uses the ACPOG action for a single
     * tracking number and writes the same isError and errorMessage fields.
     */
    public void getAuthorizedCourierParcelOG(String trackingNumber) {

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ACPOG);
		
		//Create Properties		
        PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("dealerno"); 
		dealernoPI.setValue(username); 
		dealernoPI.setType(int.class); 
		request.addProperty(dealernoPI);
		
		PropertyInfo tnPI = new PropertyInfo();
		tnPI.setName("trackingnumber"); 
		tnPI.setValue(trackingNumber); 
		tnPI.setType(String.class); 
		request.addProperty(tnPI);
		
		PropertyInfo signPI = new PropertyInfo();
		signPI.setName("signature"); 
		signPI.setValue(mSignatures); 
		signPI.setType(String.class); 
		request.addProperty(signPI);
		
		PropertyInfo ppnPI = new PropertyInfo();
		ppnPI.setName("PickupPersonName"); 
		ppnPI.setValue(mReceiverName); 
		ppnPI.setType(String.class); 
		request.addProperty(ppnPI);
    		
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
	    
	    envelope.dotNet = true;
	    envelope.implicitTypes = true;
	    envelope.setAddAdornments(false);
	    envelope.setOutputSoapObject(request);

	    HttpTransportSE se = new HttpTransportSE(URL);
	    try 
	    {
	        se.call(SOAP_ACTION_ACPOG, envelope);
	        SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
	        if(response != null)
	        {
	        	String Result = response.toString();
	        	if(!Result.equals("OK")) {
	        		isError = true;
	        		errorMessage = Result;
	        	}
	        }
	        else {
	        	Toast toast = Toast.makeText(getApplicationContext(), "Request has not been completed. Please contact system administractor.", Toast.LENGTH_LONG);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
	        }
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Bulk pickup task: processServiceSingleValue sends myvalues, and onPostExecute reads the
     * outcome from WebService's static error flag and result.
     */
    private class GetACPOG extends AsyncTask<String, Void, String> {
    	private ProgressDialog dialog;
        public GetACPOG(CustomerPickupSignature activity) {
            dialog = new ProgressDialog(activity);
        }
    	@Override
    	protected String doInBackground(String... params) {
    		WebService.processServiceSingleValue(getApplicationContext(), myvalues);  
    		return null;
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		try {
    			//get the error status and message
        		if(WebService.getError()) {
        			AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomerPickupSignature.this);

    				mBuilder.setTitle(R.string.ErrorMessageTitle);
    				mBuilder.setMessage(WebService.getResult());
    				
    				mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.cancel();
    					}
    				});
    				
    				
    				mBuilder.show();
        		}
        		else {
        			AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomerPickupSignature.this);

    				mBuilder.setTitle("PUDO");
    				mBuilder.setMessage("Parcel has been picked up\n\nThank you for using PUDO");
    				
    				mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.cancel();
    						Intent intent = new Intent(CustomerPickupSignature.this, MainActivity.class);
    						startActivity(intent);
    					}
    				});
    				
    				mBuilder.show();
        		}
    		}
    		catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		finally {
    			// Runs even when building an alert throws, so the progress dialog is always
    			// closed.
    			if (dialog.isShowing()) {
    				dialog.dismiss();
    			}
    		} 		
    	}
    	@Override
    	protected void onPreExecute() {
    		dialog.setMessage("Connecting to server, please wait.");
    		// This replaces the message set just above, so only this text appears.
    		dialog.setMessage("In process, please wait.");
			dialog.show();
    	}
    	@Override
    	protected void onProgressUpdate(Void... values) {
    		Log.i(TAG, "onProgressUpdate");
    	}
	}
    
    /**
     * Per-parcel task: params[0] is the tracking number and params[1] the member code, so execute
     * needs both.
     */
    private class GetPPOG extends AsyncTask<String, Void, String> {
    	private ProgressDialog dialog;
        public GetPPOG(CustomerPickupSignature activity) {
            dialog = new ProgressDialog(activity);
        }
    	@Override
    	protected String doInBackground(String... params) {
    		getPPOG(params[0], params[1]);
    		return null;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		try {
    			// isError is a shared field, so when several GetPPOG tasks run, a failure from any
    			// one of them affects the message shown by the others.
    			if(isError) {
    				Toast toast = Toast.makeText(CustomerPickupSignature.this, errorMessage, Toast.LENGTH_LONG);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    			}
    			else {
    				Toast toast = Toast.makeText(CustomerPickupSignature.this, "Thank you for using PUDO", Toast.LENGTH_LONG);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    				
    				// A successful parcel opens MainActivity immediately, even if other GetPPOG
    				// tasks or the bulk call are still running.
    				Intent intent = new Intent(CustomerPickupSignature.this, MainActivity.class);
    				startActivity(intent);
    			}
    		}
    		catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		finally {
    			if (dialog.isShowing()) {
    				dialog.dismiss();
    			}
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
     * Runs getChargesOG in the background and picks the label text from whether AmountToCharge is
     * above zero.
     */
    private class GetCharges extends AsyncTask<String, Void, String> {
    	private ProgressDialog dialog;
        public GetCharges(CustomerPickupSignature activity) {
            dialog = new ProgressDialog(activity);
        }
    	@Override
    	protected String doInBackground(String... params) {
    		getChargesOG();
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		//A positive amount means charges are applicable
    		if(AmountToCharge > 0){
    			txtCharges.setText("Collect $3 from Member for this Pick-Up");
    		}
    		else {
    			txtCharges.setText("Do Not Collect Any Funds for this Pick-Up");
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
     * Charge lookup started by getChargeInfo; WebService.processService sends myvalues, and
     * onPostExecute reads its outcome from static state and preferences.
     */
    private class GetChargesInformation extends AsyncTask<String, Void, String> {
    	private ProgressDialog dialog;
        public GetChargesInformation(CustomerPickupSignature activity) {
            dialog = new ProgressDialog(activity);
        }
    	@Override
    	protected String doInBackground(String... params) {
    		WebService.processService(getApplicationContext(), myvalues);
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}
    		return null;
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		// The progress dialog is closed before any alert is shown.
    		if(dialog.isShowing())
    			dialog.dismiss();
    		if(WebService.getError())
    		{
    			AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomerPickupSignature.this);

    			mBuilder.setTitle(R.string.ErrorMessageTitle);
    			mBuilder.setMessage(WebService.getResult());

    			mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.cancel();
    				}
    			});

    			mBuilder.show();
    		}
    		else
    		{
    			SharedPreferences settings;
    			settings = getSharedPreferences("ParcelDetails", Context.MODE_PRIVATE);

    			String mCharges = settings.getString("PickupCharges", "").toString();

    			// The charge is handled as a decimal string: "2.50" parses to 2.5 and shows
    			// "Collect $2.50…", "0.00" or an empty value shows the no-funds text, and a
    			// non-numeric value makes Float.valueOf throw NumberFormatException.
    			if(mCharges != null && mCharges.length() > 0) {

    				float nCharges = Float.valueOf(mCharges);

    				if(nCharges > 0){
    					// The original string is shown rather than the parsed float, so the amount
    					// keeps the server's own formatting.
    					txtCharges.setText("Collect $" + mCharges + " from Member for this Pick-Up");
    				}
    				else {
    					txtCharges.setText("Do Not Collect Any Funds for this Pick-Up");
    				}
    			}
    			else {
    				txtCharges.setText("Do Not Collect Any Funds for this Pick-Up");
    			}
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
