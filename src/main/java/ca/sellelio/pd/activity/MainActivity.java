/*
 * Home screen of the app, which shows the signed-in dealer and routes the user to the scan, log,
 * settings, help and update screens. onCreate first hides the alert banners and then shows them
 * depending on AppSettings update, download and connectivity checks. It loads the stored user
 * information and, when no user id is stored, finishes and opens Settings instead. The member
 * drop-off log button sets the WebService method name and SOAP action, then runs
 * fetchMemberCourierList. That task calls the service in the background, fills the courier id and
 * name lists and shows a picker whose choice opens MemberDropoffLogs.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;
import ca.sellelio.pd.utils.LoggerCustom;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	
	
	/**
	 * Tag and id passed as the first two arguments of every LoggerCustom built in this activity,
	 * so all of its log entries share them.
	 */
	private static String TAG_ACTIVITY	= "MAIN ACTIVITY";
	private static String ACTION_NAME;
	private static String ACTION_PERFORMED;
	private static int ACTIVITY_ID		=2;
	/**
	 * Replaced at each logged step with a new LoggerCustom built from the id, the tag, a step
	 * kind, a description, the current time in milliseconds as text, and a context.
	 */
	private static LoggerCustom logger;
	
	private static ArrayList<String> actionValues = new ArrayList<String>();
	/**
	 * Request values handed to WebService.processService; the drop-off log click recreates it
	 * empty before each call.
	 */
	List< MyWebServiceValues > myvalues;
	
	/**
	 * Walkthrough step counter, running from 1 to 6; it is reset to 1 whenever the walkthrough
	 * dialog opens.
	 */
	private int tutCount=1;

	String dealername	= 	"";
	String CourierName  =   "";
	String CourierID    =   "";
	/**
	 * Kept parallel with Courier_CourierName: the name at index i belongs to the id at index i.
	 * Both are replaced together in onPostExecute.
	 */
	private ArrayList<String> Courier_ID = new ArrayList<String>();
	private ArrayList<String> Courier_CourierName	= 	new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups have no
		// views to find.
		setContentView(R.layout.activity_main);		 	
		logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
				"FUNCTION","ONCREATE()",
								String.valueOf(System.currentTimeMillis()),this);
		
		
		LinearLayout alertmessage=(LinearLayout) findViewById(R.id.frAlert);
		LinearLayout alertmessagejk=(LinearLayout) findViewById(R.id.jkalert);
		LinearLayout mfrAlertAppVersion = (LinearLayout) findViewById(R.id.frAlertAppVersion);	
		Button mbtnUpdateApp=(Button) findViewById(R.id.btnUpdateApp);
		Button mbtnUpdateAppjk=(Button) findViewById(R.id.btnUpdateAppjk);
		
		// All three banners start hidden so that only the conditions below decide which ones
		// appear.
		alertmessage.setVisibility(View.GONE);
		mfrAlertAppVersion.setVisibility(View.GONE);
		alertmessagejk.setVisibility(View.GONE);
		
		
		// Shown here whenever AppSettings reports the app as not updated, whether or not the
		// device is online.
		if(!AppSettings.isAppUpdated(getApplicationContext())){
			alertmessagejk.setVisibility(View.VISIBLE);
		}
		mbtnUpdateAppjk.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				
				// Walkthrough dialog opened from the update banner; it steps through images and
				// ends in the system security settings.
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(R.layout.dialog_tut);
				dialog.setTitle("Walkthrough");
				dialog.show();
				// Reset so that reopening the dialog starts again at the first step instead of
				// where a previous dialog stopped.
				tutCount = 1;

				final Button buttonNext = (Button) dialog.findViewById(R.id.button_clicked);

				final ImageView ivWalkThrough  = (ImageView) dialog.findViewById(R.id.imageview_tut);
				final TextView tvTut		=   (TextView)dialog.findViewById(R.id.textview_message);

				// The image stays hidden at first, so the dialog opens with only the message text
				// visible.
				ivWalkThrough.setVisibility(View.GONE);

				// Step through the walkthrough images, then open the security settings
				buttonNext.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
                      // Trace of six clicks: click 1 shows the image and hides the text; clicks 2
                      // to 4 swap in the next three images; click 5 brings the text back with the
                      // final instruction, hides the image and relabels the button Settings; click
                      // 6 reaches the final else.
                      if (tutCount==1)
					  {
						  ivWalkThrough.setVisibility(View.VISIBLE);
						  ivWalkThrough.setBackgroundResource(R.drawable.sec);
						  buttonNext.setText("Next");
						  tvTut.setVisibility(View.GONE);
						  tutCount++;
					  }
						 else if (tutCount==2)
					     {
							 ivWalkThrough.setBackgroundResource(R.drawable.third);
							 buttonNext.setText("Next");
							 tutCount++;
						 }

						 else if (tutCount==3)
						 {
							 ivWalkThrough.setBackgroundResource(R.drawable.fourth);
							 buttonNext.setText("Next");
							 tutCount++;
						 }

						 else if (tutCount==4)
						 {

							 ivWalkThrough.setBackgroundResource(R.drawable.fifth);
							 buttonNext.setText("Next");
							 tutCount++;
						 }
					    else if (tutCount==5)
					 {
						 tvTut.setVisibility(View.VISIBLE);
						 tvTut.setText("After completing these steps click on PUDO icon to launch the app.  ");
						 ivWalkThrough.setVisibility(View.GONE);
						 buttonNext.setText("Settings");
						 tutCount++;
					 }

				     else {

						 // Last step: the dialog closes, this activity finishes, and the system
						 // security settings screen opens through its action string.
						 dialog.dismiss();
						 finish();
						 startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
					 }


					}
					
				});
				
				
				
				// Shown as soon as the walkthrough opens, not after its last step, pointing the
				// user at the unknown sources option.
				Toast.makeText(MainActivity.this, "Kindly check the unknown sources from the Settings", Toast.LENGTH_LONG).show();
			}
		});
		// Offline branch: the connectivity banner and a toast are shown, but stored user
		// information is still loaded, and only the username is displayed, not the dealer name.
		if(!AppSettings.isOnline(getApplicationContext()))
		{
			alertmessage.setVisibility(View.VISIBLE);
			
			logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
					"IF","APPSETTINGS.ISONLINE()!=true",
									String.valueOf(System.currentTimeMillis()),this);
			
			
			Toast.makeText(this, "Internet must be ON to use this application", Toast.LENGTH_LONG).show();
			
			// Loads the stored user details into AppSettings; getUserID and getUsername are read
			// from AppSettings straight after.
			AppSettings.getUserInformation(getApplicationContext());
		      // An empty user id means no account is stored, so the activity finishes and Settings
		      // opens. finish() does not end onCreate, so the button wiring below still runs.
		      if (AppSettings.getUserID().length() > 0)
		      {
		    	   // Info Available Show Dealer id
	    	       TextView mDealerId  	= 	(TextView) findViewById(R.id.txtDealerId); 
	               // The username is shown with a trailing space appended.
	               mDealerId.setText(AppSettings.getUsername()+" ");
		    	  
		       } else {
	                // Move To Settings Activity                	    	   
	                   Intent intent = new Intent(this, Settings.class);
	                   finish();
	                   this.startActivity(intent);
		        }
		}
		else
		{
		  
		
		      // Online branch: same user check as above, but with the dealer name shown as well.
		      AppSettings.getUserInformation(getApplicationContext());
		      if (AppSettings.getUserID().length() > 0)
		      {
		    	   // Info Available Show Dealer id and Name
		    	  
	    	       TextView mDealerId  	= 	(TextView) findViewById(R.id.txtDealerId);
	    	       TextView mDealerName	= 	(TextView) findViewById(R.id.txtDealerName); 
	               mDealerName.setText(AppSettings.getDealerName());
	               mDealerId.setText(AppSettings.getUsername()+" ");

		    		   // The logged description ends with the dealer name text just set on the
		    		   // view, after a pipe separator.
		    		   logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
								"ELSE","APPSETTINGS.GETUSERID.length > 0, APPSETTINGS.getDealerName()|"+mDealerName.getText().toString(),
								String.valueOf(System.currentTimeMillis()),this);
		    	   
		    	 
		    	  
		    	   
		    	   // Online, the update banner needs both conditions: the app is not updated and
		    	   // the download flag string equals "true". With the flag "false" this line adds
		    	   // nothing to the check made earlier.
		    	   if(!AppSettings.isAppUpdated(getApplicationContext()) && AppSettings.isAppDownloadFlag().equals("true") ){
		    		   alertmessagejk.setVisibility(View.VISIBLE);
		    	   }

					
		      } else {

	      
	                // Move To Settings Activity
		    	  
		    	    logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
							"IF","APPSETTINGS.GETUSERID.length <= 0 and intent Settings called",
							String.valueOf(System.currentTimeMillis()),this);
		    	  
	                   Intent intent = new Intent(this, Settings.class);
	                   finish();
	                   this.startActivity(intent);
		        }
		
		}
		
		// These lookups and listeners run on both the online and the offline branch.
		LinearLayout btnIncomingParcelLog	=		(LinearLayout) findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnCustomerPickupLog	=		(LinearLayout) findViewById(R.id.btnCustomPickUpLog);
		LinearLayout btnSettings			=		(LinearLayout) findViewById(R.id.btnSettings);
		 
		LinearLayout btnScanCustomerPickUp 	=		(LinearLayout) findViewById(R.id.btnScanCustomPickup);
		LinearLayout btnScanIncoming		=		(LinearLayout) findViewById(R.id.btnScanIncomingCourierDelivery);
		LinearLayout   mbtnScanMemberPickup		=		(LinearLayout) findViewById(R.id.btnScanMemberPickup);
		LinearLayout   mbtnScanMemberDropOffLog		=		(LinearLayout) findViewById(R.id.btnScanMemberDropOffLog);
		Button    	mbtnHelp 				=				(Button)  findViewById(R.id.btnHelp);
		
		// Opens the Support screen with a fade-in/fade-out transition.
		mbtnHelp.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON HELP CLICKED and SUPPORT ACTIVITY CALLED",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				//    Launch Activity                
				Intent intent = new Intent(MainActivity.this, Support.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			} 
			
		});
		
		// Sends the user to the app's store page when online; otherwise only a toast is shown.
		mbtnUpdateApp.setOnClickListener( new View.OnClickListener(){
			@Override  
			public void onClick(View arg0) {
				// Checked at click time, not at creation, so the result reflects the connection at
				// the moment of the tap.
				if (AppSettings.isOnline(MainActivity.this)) 
				{
                    
					String appPackageName = getPackageName();
				    try {
				        // Tries the market: scheme first. If no installed app handles it,
				        // ActivityNotFoundException is caught and the same page opens as a web
				        // address in a browser.
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				    } catch (android.content.ActivityNotFoundException anfe) {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				    }
					logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
							"BUTTON","BUTTON_UPDATE_CLICKED",
											String.valueOf(System.currentTimeMillis()),MainActivity.this);
					
				} else {
					logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
							"BUTTON","BUTTON_UPDATE_CLICKED NET OFF ELSE",
									String.valueOf(System.currentTimeMillis()),MainActivity.this);
					
					Toast.makeText(MainActivity.this, "Kindly turn-on your internet to update the app", Toast.LENGTH_LONG).show();
				}
			} 
		});
		
		//    Scan Incoming Courier Delivery Button
		
		btnScanIncoming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The plain incoming scan opens ScanIncoming with no extras, unlike the member
				// pickup button below.
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SCAN_INCOMING_CLICKED and SCANINCOMING ACTIVITY CALLED",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				//    Launch Activity                
				Intent intent = new Intent(MainActivity.this, ScanIncoming.class);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);    
            }
        });
		mbtnScanMemberPickup.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SCAN_MEMBER_PICKUP with memberdrop off = 1 and SCANINCOMING ACTIVITY CALLED",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				Intent intent = new Intent(MainActivity.this, ScanIncoming.class);
				// The "MemberDropOff" extra set to "1" is what distinguishes this launch of
				// ScanIncoming from the plain incoming courier scan.
				intent.putExtra("MemberDropOff", "1");
				startActivity(intent);
				MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			
		});
		
		//    Scan Customer Pick Up Button
		
		btnScanCustomerPickUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SCAN_CUSTOMER_PICKUP and SCAN_PICK_UP ACTIVITY CALLED",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				// Any queued pickup parcels are cleared before ScanPickup opens, so each pickup
				// scan session starts with an empty queue.
				AppSettings.clearAllPickupParcelFromQueue(getApplicationContext());
				//    Launch Activity                
				Intent intent = new Intent(MainActivity.this, ScanPickup.class);
				startActivity(intent);
            }
        });
		
		
		//    Incoming Parcel Log
		
		btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_INCOMING_PARCEL_LOG_CLICKED and INCOMING_PARCEL_LOG ACTIVITY CALLED",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				//    Launch Activity                
				Intent intent = new Intent(MainActivity.this, IncomingParcelLog.class);
				startActivity(intent); 
            }
        });
		mbtnScanMemberDropOffLog.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SCAN_MEMBER_DROPOFFLOG",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				fetchMemberCourierList task = null;
				 // A fresh empty list is created on each click and passed to processService in the
				 // background task.
				 myvalues = new ArrayList< MyWebServiceValues >();
			        

			        // WebService is configured through setters, so the method name and the SOAP
			        // action (the app namespace followed by the method name) must be set before
			        // task.execute(); processService runs only after that.
			        WebService.setMethodName("listMemberDropoffCouriers");
			        WebService.setSOAPAction(AppSettings.getAppNameSpace() +"listMemberDropoffCouriers");
					
			        logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
							"INITIALIZE","WEBSERVICE=METHOD=listMemberDropoffCouriers|WebService.setSOAPAction(AppSettings.getAppNameSpace() + \"listMemberDropoffCouriers\");",
											String.valueOf(System.currentTimeMillis()),MainActivity.this);
			        
					task = new fetchMemberCourierList(MainActivity.this);
					
					// execute() returns at once. The progress dialog, the service call and the
					// courier picker follow on the task's own schedule.
					task.execute();
				
			}
			
		});
		
		//    Courier Pick Up Log
		
		btnCustomerPickupLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SCAN_CUSTOMER_PICKUPLOG and CUSTOMER_PICKUPLOG activity called",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				//    Launch Activity                
				Intent intent = new Intent(MainActivity.this, CustomerPickupLog.class);
				startActivity(intent); 
            }
        });
		
		//     Settings Button
		btnSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
						"BUTTON","BUTTON_SETTINGS and SETTINGS activity called",
										String.valueOf(System.currentTimeMillis()),MainActivity.this);
				
				//  Launch Activity                
				Intent intent = new Intent(MainActivity.this,Settings.class);
				startActivity(intent);
            }
        });

		

		
        
	}
	
	
	/**
	 * Applies two asset typefaces: the book weight goes to the greeting and dealer name texts, and
	 * the medium weight goes to the two scan labels.
	 */
	private void applyFontsOnTexts()
    {
    	Typeface tf 		= Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf");
    	Typeface tfB 		= Typeface.createFromAsset(getAssets(), "fonts/Gotham-Medium.otf");
    	 
    	
    	TextView mtxtGreetings  = (TextView) findViewById(R.id.txtGreetings); 
    	TextView mtxtDealerName = (TextView) findViewById(R.id.txtDealerName); 
    	
    	mtxtGreetings.setTypeface(tf);
    	mtxtDealerName.setTypeface(tf);
    	
    	TextView	mlblScanParcel			= (TextView) findViewById(R.id.lblScanParcel); 
        TextView	mlblScanCustomerPickup	= (TextView) findViewById(R.id.lblScanCustomerPickup); 
        
        mlblScanParcel.setTypeface(tfB);
        mlblScanCustomerPickup.setTypeface(tfB);
    	
    }
	
	/*============================================LOAD USER INFORMATION==========================================================*/
	private void getUserInformation()
	{
		 // Reads the "UserInfo" preferences in mode 0, which is Context.MODE_PRIVATE. Missing keys
		 // default to empty strings.
		 SharedPreferences settings = getSharedPreferences("UserInfo", 0);
	     String userID     =  settings.getString("user_ID", "").toString();
	     settings.getString("dealerID", "").toString();
	     settings.getString("surname", "").toString(); 
	     settings.getString("firstName", "").toString();
	     settings.getString("username", "").toString(); 
	     settings.getString("password", "").toString(); 
	     // The dealer name is kept in the dealername field as well as shown below.
	     dealername 	   =  settings.getString("dealername", "").toString();
	        
	       
	       
	      
	       // Unlike the check in onCreate, an empty user id here opens Settings without finishing
	       // this activity, so the home screen stays on the back stack.
	       if (userID.length() > 0)
	       {
	    	 
	    	   // Info Available Show Dealer Name
	    	  
	    	   TextView mDealerName	= 	(TextView) findViewById(R.id.txtDealerName); 
	           mDealerName.setText(dealername);
           
        
	       } else {
                // Move To Settings Activity                	    	   
                Intent intent = new Intent(this, Settings.class);
                this.startActivity(intent);
	        }
	}
	
	
		/**
		 * Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state. It
		 * returns false when the connectivity service or the info array is null, or when nothing
		 * is connected.
		 */
		public static boolean isNetworkAvailable(Activity m) {
	        ConnectivityManager connectivity = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity != null) {
	            NetworkInfo[] info = connectivity.getAllNetworkInfo();
	            if (info != null) {
	                for (int i = 0; i < info.length; i++) {
	                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                        return true;
	                    }
	                }
	 
	            }
	        }
	        return false;
	    }

	/**
	 * The courier-list call runs in three stages: onPreExecute shows a progress dialog on the UI
	 * thread, doInBackground calls WebService off the main thread, and onPostExecute, back on the
	 * UI thread, shows either an error alert or a courier picker.
	 */
	private class fetchMemberCourierList extends AsyncTask<String, Void, String> 
	{
		
		
		

		private ProgressDialog  	dialog ;	
		
		// constructor
		public fetchMemberCourierList(MainActivity mActivity) 
		{		 
			// The progress dialog is built from the activity passed in, since a dialog needs an
			// activity context to be shown.
			dialog = new ProgressDialog(mActivity);
		}
		

		@Override
		protected String doInBackground(String... Params) {
			

			logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
					"DOINBACKGROUND","FETCH_MEMBER_COURIER_LIST and WebService.processService(getApplicationContext(), myvalues); CALLED ",
									String.valueOf(System.currentTimeMillis()),MainActivity.this);
			
			// Uses the method name and SOAP action set before execute() along with the myvalues
			// list. Outcomes are read back from WebService getters in onPostExecute, not from the
			// returned value.
			WebService.processService(getApplicationContext(), myvalues);
			
			return null;
			
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			
			
			   // On a service error the alert shows WebService.getResult() as its message under
			   // the error title; OK only closes the alert.
			   if (WebService.getError())
	          	 {
	         		logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
	         				"ONPOSTEXECUTE IF","FETCH_MEMBER_COURIER_LIST and WebService.getError() == true CALLED ",
	         							String.valueOf(System.currentTimeMillis()),MainActivity.this);
	         		
				// Show Error Alert
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.ErrorMessageTitle).setMessage(WebService.getResult())
						   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   
							    dialog.cancel();
						   } 
					   });	
					builder.show();
			
			
			} else {
			  
				
				 
				 //   Get Courier List
				 Courier_ID 			= WebService.getCourierIDs();				  
				 Courier_CourierName	= WebService.getCourierNames();
				 
         		logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
         				"ONPOSTEXECUTE ELSE","FETCH_MEMBER_COURIER_LIST and WebService.getCourierID and getCourierNames CALLED ",
         							String.valueOf(System.currentTimeMillis()),MainActivity.this);
         		
				 
				 
					// Load Array Adapter Courier
					
					ArrayAdapter<String> arrayCourerirAdapter = 
								                   new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, Courier_CourierName);
											
					// The picker is cancelable. Its rows come from the adapter over the courier
					// names, one simple list item per name.
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.SelectCourier)							
						   .setCancelable(true)
						   .setAdapter(arrayCourerirAdapter,new DialogInterface.OnClickListener() {
					 
							   
		                          public void onClick(DialogInterface dialog, int which) {
							
		                        	  // which is the tapped row index: tapping the third row gives
		                        	  // which = 2, so the name and the id both come from index 2
		                        	  // of their lists.
		                        	  CourierName = Courier_CourierName.get(which);
									  CourierID   = Courier_ID.get(which);
									  
									  logger = new LoggerCustom(ACTIVITY_ID, TAG_ACTIVITY,
											  	"ONPOSTEXECUTE ALERT BUILDER","FETCH_MEMBER_COURIER_LIST ITEM CLICKED AND MemberDropoffLogs Activity called",
											  		"CourieriID ="+CourierID+"|CourierName ="+CourierName,String.valueOf(System.currentTimeMillis()),MainActivity.this);
											        																 
							  		
							  		//    Launch Activity
							  		
							  		Intent intent = new Intent(MainActivity.this, MemberDropoffLogs.class);
									 // MemberDropoffLogs receives the chosen courier under the
									 // "CourierID" and "CourierName" extra keys.
									 intent.putExtra("CourierID", CourierID);
									 intent.putExtra("CourierName", CourierName);
									 startActivity(intent);
							  	     
					       } 
					   });
					
					
					builder.show();
				
			}
			
			 // Hide dialog
  	         if (dialog.isShowing())
  			 {
  	        	 // Runs after either branch, so the progress dialog closes on both error and
  	        	 // success; the isShowing check skips dismiss when the dialog is already gone.
  	        	 dialog.dismiss();
  			 }
		}

		@Override
		protected void onPreExecute() {
			
			 dialog.setMessage("Connecting to server, please wait.");
			 // This call replaces the text set on the previous line before the dialog is shown, so
			 // the second message is the one displayed.
			 dialog.setMessage("In process, please wait.");
	         dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void...  values) {
			// Writes a line under the "PUDO" tag each time progress is published.
			Log.i("PUDO", "onProgressUpdate");
		  }

	  }

}
