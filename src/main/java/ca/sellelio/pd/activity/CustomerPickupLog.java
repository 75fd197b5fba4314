/*
 * Shows the dealer's customer pickup parcel log, fetched from a SOAP web service, and links to
 * other screens. onCreate checks for a network, reads the saved user details into fields and
 * starts GetCustomerPickupLogs. The task's background step calls getCustomerPickupLogs, which
 * fills thirteen parallel lists with one entry per record at the same index. Its onPostExecute
 * then hands those lists to the list view's adapter on the UI thread. The lists are shared between
 * the background pass and the UI, and the adapter is attached only once the pass ends. A row tap
 * opens ParcelDetails with the tracking number stored at that row's index.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import ca.sellelio.pd.R;
import ca.sellelio.pd.adapter.IncomingLogsAdapter;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CustomerPickupLog extends Activity {

	ListView logListView;
	ArrayAdapter arrayAdapter;
	
	String userID = "";
	String dealerID = "";
	String surname = "";
	String firstName = "";
	String username = "";
	String password = ""; 

	private final String NAMESPACE = "http://www.parcels.example/appapi/";
	private final String URL = "https://www.parcels.example/appapi/smartPhoneAPI.asmx";
	private final String SOAP_ACTION_CPLOG = "http://www.parcels.example/appapi/CustomerPickupParcelLog";
	private final String METHOD_NAME_CPLOG = "CustomerPickupParcelLog";
	private String TAG = "PARCELS";

	/**
	 * Index of the record being filled. It rises by one only when a record's IncomingSource field
	 * is read, so that field closes each record.
	 */
	int NoOfRecords = 0; 
	/**
	 * Parallel lists: entry i of each list belongs to record i. Each new field goes to index
	 * NoOfRecords, so the lists stay aligned only while every record supplies each field once.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_pickup_log);

		Button mbtnHelp = (Button) findViewById(R.id.btnHelp);
		mbtnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(CustomerPickupLog.this, Support.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// The offline banner starts hidden and is shown below only when no network is found.
		LinearLayout alertmessage = (LinearLayout) findViewById(R.id.frAlert);
		alertmessage.setVisibility(View.GONE);

		logListView = (ListView) findViewById(R.id.listCustomerPickupLogs);

		logListView.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}

				// Handle ListView touch events.
				v.onTouchEvent(event);

				// Returning true consumes the event after onTouchEvent has been called by hand, so
				// the list does not handle it a second time.
				return true;
			}
		});

		// When offline, no fetch runs and no adapter is set, so the list stays empty and row
		// clicks cannot happen.
		if(isOnline() == false) {
			alertmessage.setVisibility(View.VISIBLE);
		}else {
			// User details are loaded before the fetch because the request reads the username
			// field.
			getUserInformation();
			fetchCustomerPickupLog();
		}

		ImageView mImg = (ImageView) findViewById(R.id.imgHome);
		LinearLayout btnIncomingParcelLog = (LinearLayout) findViewById(R.id.btnIncomingParcelLog);
		LinearLayout btnSettings = (LinearLayout)findViewById(R.id.btnSettings);

		logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent mIntent = new Intent(CustomerPickupLog.this, ParcelDetails.class);
				// The row position indexes the tracking-number list directly, so it relies on the
				// adapter showing records in list order.
				mIntent.putExtra("TrackingNumber", Log_TrackingNumber.get(position));
				startActivity(mIntent);
			}
		});

		btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CustomerPickupLog.this, IncomingParcelLog.class);
				startActivity(intent);
			}
		});

		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CustomerPickupLog.this, Settings.class);
				startActivity(intent);
			}
		});

		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CustomerPickupLog.this, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, and a network that is
	 * still connecting counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private void fetchCustomerPickupLog() {
		try {
			GetCustomerPickupLogs task = new GetCustomerPickupLogs(this);
			// execute() must be called on the UI thread. The catch covers only starting the task;
			// failures inside the background step are caught in getCustomerPickupLogs.
			task.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the task's background thread, so it makes the blocking network call and reaches the
	 * UI only through runOnUiThread. It sends one "dealerno" property, filled from the stored
	 * username and declared as int, then walks the response into the parallel lists.
	 */
	public void getCustomerPickupLogs() {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_CPLOG);

		PropertyInfo dealernoPI = new PropertyInfo();
		dealernoPI.setName("dealerno");
		dealernoPI.setValue(username);
		dealernoPI.setType(int.class);
		request.addProperty(dealernoPI);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// The dotNet flag and the SOAP 1.2 envelope shape the request for a .NET-style service;
		// implicitTypes leaves xsi:type attributes off the properties.
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(URL);

		try {
			se.call(SOAP_ACTION_CPLOG, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();

			if (response != null) {
				// Each top-level property is either a nested object whose children are the fields
				// of one record, or a bare field on its own. Both paths use the same name
				// matching.
				for (int i = 0; i < response.getPropertyCount(); i++) {
					PropertyInfo pi = new PropertyInfo();
					response.getPropertyInfo(i, pi);
					Object property = response.getProperty(i);

					if (property instanceof SoapObject) {
						SoapObject final_object = (SoapObject) property;

						if (final_object != null
								&& final_object.getPropertyCount() > 0) {
							for (int j = 0; j < final_object.getPropertyCount(); j++) {
								PropertyInfo pid = new PropertyInfo();
								final_object.getPropertyInfo(j, pid);
								Object propertyDeep = final_object
										.getProperty(j);

								// Names not listed here are skipped. add(index) throws
								// IndexOutOfBoundsException when the index is past the list's
								// size. For example, if record 0 has no Courier, record 1's
								// Courier goes to index 1 of an empty list. The catch below then
								// ends parsing, leaving the lists as far as they got.
								if (pid.name.equals("User")) {
									Log_User.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("Location")) {
									Log_Location.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("AddedOn")) {
									Log_AddedOn.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("Active")) {
									Log_Active.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("Parcel")) {
									Log_Parcel.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("Courier")) {
									Log_Courier.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("CourierID")) {
									Log_CourierID.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("Status")) {
									Log_Status.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("TrackingNumber")) {
									Log_TrackingNumber.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("MemberNumber")) {
									Log_MemberNumber.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("PickupCharges")) {
									Log_PickupCharges.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("BarcodeNumber")) {
									Log_BarcodeNumber.add(NoOfRecords, propertyDeep.toString());
								} else if (pid.name.equals("IncomingSource")) {
									Log_IncomeSource.add(NoOfRecords, propertyDeep.toString());
									// Example: after record 0's IncomingSource, NoOfRecords goes
									// from 0 to 1, so the next User lands at index 1.
									NoOfRecords++;
								}
							}
						}
					} else {

						// A bare field with a null or empty value is skipped, so that record has
						// no entry for it.
						if (property != null
								&& property.toString().length() > 0) {
							if (pi.name.equals("User")) {
								Log_User.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("Location")) {
								Log_Location.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("AddedOn")) {
								Log_AddedOn.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("Active")) {
								Log_Active.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("Parcel")) {
								Log_Parcel.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("Courier")) {
								Log_Courier.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("CourierID")) {
								Log_CourierID.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("Status")) {
								Log_Status.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("TrackingNumber")) {
								Log_TrackingNumber.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("MemberNumber")) {
								Log_MemberNumber.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("PickupCharges")) {
								Log_PickupCharges.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("BarcodeNumber")) {
								Log_BarcodeNumber.add(NoOfRecords, property.toString());
							} else if (pi.name.equals("IncomingSource")) {
								Log_IncomeSource.add(NoOfRecords, property.toString());
								NoOfRecords++;
							}
						}
					}
				}
			} else {
				// A null response means nothing was parsed. A Toast must be shown from the UI
				// thread, hence runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast toast = Toast
								.makeText(
										getApplicationContext(),
										"Request has not been completed. Please contact system administractor.",
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
			}

		} catch (Exception exception) {
			// Errors are only printed; the task still attaches the adapter with whatever the lists
			// hold.
			exception.printStackTrace();
		}
	}

	private void getUserInformation() {
		// Mode 0 is MODE_PRIVATE. The signature screen writes to this same "UserInfo" file.
		SharedPreferences settings	= getSharedPreferences("UserInfo", 0);
		userID 						= settings.getString("user_ID", "").toString();
		dealerID					= settings.getString("dealerID", "").toString();
		surname						= settings.getString("surname", "").toString();
		firstName					= settings.getString("firstName", "").toString();
		username					= settings.getString("username", "").toString();
		password					= settings.getString("password", "").toString();

		// With no stored user id, Settings is opened, but onCreate still goes on to fetch with the
		// empty values.
		if(userID.length() <= 0) {
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
		}
	}

	private class GetCustomerPickupLogs extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog = null;

		public GetCustomerPickupLogs(CustomerPickupLog activity) {
			// The dialog is built with the activity as its context, so it belongs to this screen's
			// window.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected String doInBackground(String... params) {
			getCustomerPickupLogs();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter gets the same list objects the background pass filled. CourierID is
			// passed before PickupCharges, the reverse of the field order.
			logListView.setAdapter(new IncomingLogsAdapter(CustomerPickupLog.this, Log_User, Log_Location, Log_AddedOn, Log_Active, Log_Parcel, Log_Courier, Log_Status,
					Log_TrackingNumber, Log_MemberNumber, Log_BarcodeNumber, Log_IncomeSource, Log_CourierID, Log_PickupCharges));

			// This check avoids dismissing a dialog that is already closed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Connecting to server, please wait.");
			// This second setMessage replaces the first, so the dialog shows only this text.
			dialog.setMessage("In process, please wait.");
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			Log.i(TAG, "onProgressUpdate");
		}
	}
}
