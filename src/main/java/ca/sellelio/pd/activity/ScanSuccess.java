/*
 * Shows the screen that follows a successful parcel scan and sends the user on from it. onCreate
 * inflates the layout, then checks connectivity. When offline it reveals the alert frame; when
 * online it loads the user details and opens Settings if no user ID is set. Each button then
 * starts another screen with startActivity, and no handler finishes this activity. The Finish
 * button first shows a confirmation dialog and moves to MainActivity only once OK is pressed.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.utils.AppSettings;

import java.util.List;

public class ScanSuccess extends Activity {
	List<MyWebServiceValues> myvalues ;
	String ResultValue = "";
	Boolean isError = false;
	String errorMessage = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_success_full);
        
		Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, Support.class);
				startActivity(intent);	
				// The fade animation applies only to the help transition; the other buttons use
				// the default transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

        LinearLayout mfrAlert = (LinearLayout) findViewById(R.id.frAlert);
        // Hidden by default so the alert appears only when the offline check below is true.
        mfrAlert.setVisibility(View.GONE);
        
        if (!AppSettings.isOnline(getApplicationContext())) {
        	mfrAlert.setVisibility(View.VISIBLE);
		} else {
			AppSettings.getUserInformation(getApplicationContext());
			
			// An ID of length zero means no user is configured. startActivity does not stop
			// onCreate, so the buttons below are still wired and this screen stays beneath
			// Settings.
			if (AppSettings.getUserID().length()<=0) { // No user configured yet, open settings
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
			}
		}
        
        ImageView mImg = (ImageView) findViewById((R.id.imgHome));
        
        LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById((R.id.btnIncomingParcelLog));
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById((R.id.btnCustomPickUpLog));
		LinearLayout btnSettings = (LinearLayout) findViewById((R.id.btnSettings));
		LinearLayout btnScanAnotherParcel = (LinearLayout) findViewById((R.id.btnScanAnotherParcel));
		LinearLayout btnFinish = (LinearLayout) findViewById((R.id.btnFinish));
		
		btnScanAnotherParcel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, ScanIncoming.class);
				startActivity(intent);
			}
		});

		btnFinish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(ScanSuccess.this);
				mBuilder.setTitle("ParcelDesk");
				mBuilder.setMessage("Parcel has been received successfully");
				mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is cancelled before MainActivity starts, and this screen
						// stays on the back stack.
						dialog.cancel();
						
							Intent intent = new Intent(ScanSuccess.this, MainActivity.class);
							startActivity(intent);
					}
				});
				mBuilder.show();
			}
		});
		
		btnIncomingParcelLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, IncomingParcelLog.class);
				startActivity(intent);
			}
		});
		
		btnCustomerPickupLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, CustomerPickupLog.class);
				startActivity(intent);
			}
		});
		
		btnSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, Settings.class);
				startActivity(intent);
			}
		});
		
		// The home image goes straight to MainActivity, without the confirmation dialog that
		// Finish shows.
		mImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanSuccess.this, MainActivity.class);
				startActivity(intent);
			}
		});
    }
}
