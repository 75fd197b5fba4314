/*
 * Shows the dealer account screen: after loading the stored user information it shows either the
 * signed-in details with a logout button or a sign-in form, plus an offline banner when there is
 * no connection. A sign-in click checks that both fields are filled, puts them into the shared
 * myvalues list, sets the method name and SOAP action on WebService, and then starts GetResult.
 * GetResult makes the WebService call off the UI thread and then reads WebService.getError to
 * choose between an error dialog and MainActivity. Other buttons open the two logs, the support
 * page and the home screen.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity {

	private String TAG = "PUDO";
	String ResultValue = "";
	TextView tvResult;
	EditText txtUsername, txtPassword;
	TextView mErrorMessage;
	LinearLayout lfrAlertInfo;
	Boolean isError = false;
	String errorMessage = "";

	/**
	 * Key/value request parameters for the login call. The sign-in click replaces this list on
	 * each attempt, and GetResult.doInBackground reads it later on a worker thread.
	 */
	List<MyWebServiceValues> myvalues; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings); 
		
		// help button opens the support page
		
        Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
        mbtnHelp.setOnClickListener(new View.OnClickListener() {
 
            public void onClick(View mButton) {
       		  Intent intent = new Intent(Settings.this,Support.class);
       		  startActivity(intent); 
       		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);		      		
              } 
            });  
		
		TextView mlblDealerID = (TextView) findViewById(R.id.lblDealerID);
		TextView mlblStoreName = (TextView) findViewById(R.id.lblStoreName);		
		TextView mtxtAppVersion = (TextView) findViewById(R.id.txtAppVersion);  
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		lfrAlertInfo = (LinearLayout) findViewById(R.id.frAlertInfo);
		LinearLayout lfrSignIn = (LinearLayout) findViewById(R.id.frSignIn);
		LinearLayout lfrLogout = (LinearLayout) findViewById(R.id.frLogout);
		mErrorMessage = (TextView) findViewById(R.id.lblAlertMessage);	
		
		// All four panels start hidden, so only the offline banner and the one panel matching the
		// login state below end up visible.
		lfrAlertInfo.setVisibility(View.GONE);		
		alertmessage.setVisibility(View.GONE);
		lfrSignIn.setVisibility(View.GONE);
		lfrLogout.setVisibility(View.GONE);
		
		if (!AppSettings.isOnline(getApplicationContext())) {
			 alertmessage.setVisibility(View.VISIBLE);
		} 
		
		// Loads the stored user data into AppSettings, so it must run before the getUserID,
		// getUsername and getDealerName calls that follow.
		AppSettings.getUserInformation(getApplicationContext());
		
		// The user counts as signed in only when the stored user ID is non-null and non-empty;
		// otherwise the sign-in form is shown.
		if (AppSettings.getUserID() != null && AppSettings.getUserID().length() > 0) 
		{
			// if logged in
			mlblDealerID.setText("Dealer No: " + AppSettings.getUsername()); 
			mlblStoreName.setText("Store Name: " + AppSettings.getDealerName());  
			mtxtAppVersion.setText("v" + String.valueOf(AppSettings.getAppVersion()));
		     
			lfrLogout.setVisibility(View.VISIBLE);				
		}
		else 
		{
			lfrSignIn.setVisibility(View.VISIBLE);				
		}			
		
		LinearLayout btnSignInButton = (LinearLayout) findViewById(R.id.btnSignIn);
		LinearLayout btnLogoutButton = (LinearLayout) findViewById(R.id.btnLogout);
		tvResult = (TextView) findViewById(R.id.txtResult);
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);		
		ImageView mImg = (ImageView) findViewById(R.id.imgHome); 
		
		LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnCustomerPickupLog = (LinearLayout) findViewById(R.id.btnCustomPickUpLog);
		
		btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this,IncomingParcelLog.class);
				startActivity(intent); 			
			}
		});
		
		btnCustomerPickupLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this,CustomerPickupLog.class);
				startActivity(intent); 
			}
		});		
		
        mImg.setOnClickListener(new View.OnClickListener() {
			 
            public void onClick(View mImg) {
           		  Intent intent = new Intent(Settings.this,MainActivity.class);
           		  startActivity(intent); 
                  } 
                });
        
		btnLogoutButton.setOnClickListener(new View.OnClickListener()   {  
			public void onClick(View v) {  
				  
					// clear all user information 
					AppSettings.Logout(getApplicationContext());
					Intent intent = new Intent(Settings.this,MainActivity.class);
					startActivity(intent); 
						

			}
		});
		
		btnSignInButton.setOnClickListener(new View.OnClickListener()   {  
		public void onClick(View v) { 
		
			// The connection is checked again at click time, because the banner state set in
			// onCreate can be out of date.
			if(AppSettings.isOnline(Settings.this)){ 
				// An empty username shows a toast and stops. The password is checked only after
				// the username passes, so at most one toast appears per click.
				if  ( txtUsername.getText().length() == 0 || txtUsername.getText().toString() =="") {  
				       Toast toast = Toast.makeText(getApplicationContext(), "Login Error: Invalid Username", Toast.LENGTH_SHORT );
				        toast.show(); 
				} else if  ( txtPassword.getText().length() == 0 || txtPassword.getText().toString() =="") { 
				      Toast toast = Toast.makeText(getApplicationContext(), "Login Error: Invalid Password", Toast.LENGTH_SHORT );
				      toast.show(); 
				}
				else{ 
			          
					// login service
					myvalues = new ArrayList<MyWebServiceValues> ();
					
					    // The parameters are sent under the keys "username" and "password", in
					    // that order.
					    MyWebServiceValues myusername = new MyWebServiceValues();
					    myusername.WEBSERVICE_KEY = "username";
					    myusername.WEBSERVICE_VALUE = txtUsername.getText().toString();
					    myvalues.add(myusername);    
					    
					    MyWebServiceValues mypassword = new MyWebServiceValues();			    
					    mypassword.WEBSERVICE_KEY = "password";
					    mypassword.WEBSERVICE_VALUE = txtPassword.getText().toString();
					    myvalues.add(mypassword); 	
						 
					    // The method name and SOAP action are static settings on WebService. They
					    // are set here, before execute, so they are in place ahead of the
					    // processService call in doInBackground.
					    WebService.setMethodName("Login");
						WebService.setSOAPAction(AppSettings.getAppNameSpace() + "Login");
				   
						GetResult task=new GetResult(Settings.this);			
						task.execute(); 
				}
			}else{
				// When offline, no task is started and the form keeps what the user typed.
				Toast.makeText(Settings.this, "Kindly turn-on your internet to login",
						   Toast.LENGTH_LONG).show();
			}
			
			}  
		    });  
	}  

	/**
	 * Runs the login request in the background. The progress dialog opens in onPreExecute and
	 * closes at the end of onPostExecute, after the outcome has been handled.
	 */
	private class GetResult extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		public GetResult(Context activity) {
			// The dialog is built on the context passed in, Settings.this, so it shows over this
			// activity.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... parm) {
			// Always returns null. The outcome of the call is read through WebService.getError in
			// onPostExecute, not from this return value.
			String res = null; 
			      
			     WebService.processService(getApplicationContext(), myvalues);
			     
			 return res;

		}
		@Override 
		protected void onPostExecute(String result) { 
 			// On error the user sees a dialog, both fields are cleared and focus goes back to the
 			// username so they can retry. Without an error the user is taken to MainActivity.
 			if(WebService.getError()) { 
				AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);		
				builder.setTitle(R.string.ErrorMessageTitle)
				.setMessage("Invalid user name / password. Please visit www.parcelhub.example to reset your password.")
				.setPositiveButton("OK",
						   new DialogInterface.OnClickListener() {
				          @Override
						public void onClick(DialogInterface dialog, int item) { 
					    dialog.cancel();
						  }  
					  });
				builder.show();  	  		          	  
	     	           	              
				txtUsername.setText("");
				txtPassword.setText("");				           	                 	          
				txtUsername.requestFocus();
			}else{ 
				Intent intent = new Intent(Settings.this,MainActivity.class);
				startActivity(intent);  
			} 
 			
			if (dialog.isShowing())		 
				dialog.dismiss(); 
		}   

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Connecting to server, please wait.");
			// This second setMessage call replaces the first, so "In process, please wait." is the
			// text the dialog shows.
			this.dialog.setMessage("In process, please wait."); 
			this.dialog.show();
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			// Update information about the progress.
			Log.i(TAG, "onProgressUpdate");
		}
	}
 	
}
