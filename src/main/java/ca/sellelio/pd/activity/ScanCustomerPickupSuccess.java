/*
 * Shows the success screen after a customer pickup scan. It displays the tracking number passed in
 * the launching intent, shows an alert when the device is offline, and opens Settings when the
 * stored user ID is empty. Each other control starts another activity: scan another parcel,
 * capture a signature, either log, settings, support or the home screen.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.sellelio.pd.R;
import ca.sellelio.pd.utils.AppSettings;

public class ScanCustomerPickupSuccess extends Activity {
	 
	/**
	 * Set only on a fresh start, because the extras are read only when savedInstanceState is null.
	 */
	TextView mTrackNumber;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.scan_customer_pickup_success);
	        
	     // help button
	        Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
	        mbtnHelp.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, Support.class);
	 				startActivity(intent);
	 				// Only the help screen gets a fade transition; the other buttons use the
	 				// default animation.
	 				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
	 			}
	 		});
	        
	     // internet check
	        LinearLayout mfrAlert = (LinearLayout) findViewById(R.id.frAlert);		
	        // Hidden first so the alert appears only when the online check fails.
	        mfrAlert.setVisibility(LinearLayout.GONE);            
			if (AppSettings.isOnline(getApplicationContext()) == false) {
				mfrAlert.setVisibility(LinearLayout.VISIBLE);
			}else{
				// Loads the stored user information so that getUserID on the next line has a value
				// to read. This runs only when online, so an offline user is never sent to
				// Settings.
				AppSettings.getUserInformation(getApplicationContext());
				if (AppSettings.getUserID().length() <=	0){
		    		// This activity is not finished here, so pressing back from Settings returns
		    		// to this screen.
		    		Intent intent = new Intent(ScanCustomerPickupSuccess.this, Settings.class);
		    		startActivity(intent);
		    	}
			}
	        
        	mTrackNumber 			 	= (TextView) findViewById(R.id.lblParcelInfo);

		    // code for pass value through intent
	        if (savedInstanceState == null) {
			    Bundle extras = getIntent().getExtras();
			    if (extras == null) {
			    	
			    } else {
			    	mTrackNumber.setText(extras.getString("TrackNumber"));			    	
			    }
		    }
	        
	        ImageView mImg							 = (ImageView) findViewById(R.id.imgHome);
	        LinearLayout btnIncomingParcelLog 		 = (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
	        LinearLayout btnCustomerPickupLog 		 = (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
	        LinearLayout btnSettings 				 = (LinearLayout) findViewById(R.id.btnSettings);
	        LinearLayout btnScanAnotherParcel 		 = (LinearLayout) findViewById(R.id.btnScanAnotherParcel);
	        LinearLayout btnFinish 					 = (LinearLayout) findViewById(R.id.btnFinish);
	         
	
	        btnScanAnotherParcel.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, ScanPickup.class);
	 				startActivity(intent);
	 			}
	 		});
	        
	        btnFinish.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				// The finish button does not close this screen; it continues to signature
	 				// capture.
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, CaptureSignatureActivity.class);
	 				startActivity(intent);
	 			}
	 		});
	
	        btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, IncomingParcelLog.class);
	 				startActivity(intent);
	 			}
	 		});
	        
	        btnCustomerPickupLog.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, CustomerPickupLog.class);
	 				startActivity(intent);
	 			}
	 		});
	        
	        btnSettings.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, Settings.class);
	 				startActivity(intent);
	 			}
	 		});		    	    
	
		    mImg.setOnClickListener(new View.OnClickListener() {
			 			@Override
			 			public void onClick(View v) {
			 				// Starts MainActivity with no intent flags, so it is placed on top of
			 				// this activity rather than replacing it.
			 				Intent intent = new Intent(ScanCustomerPickupSuccess.this, MainActivity.class);
			 				startActivity(intent);
			 			}
			 		});
	}
}
