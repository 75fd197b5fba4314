/*
 * Sends each ACRA crash report to the crash-log SOAP method through WebService and keeps a copy in
 * preferences. send turns the report into JSON, falling back to plain text if that fails, and
 * looks up the user id. It then runs the upload on an AsyncTask and blocks until that task
 * finishes. Offline, it only logs. Online or not, it then writes the data field under "crashdata"
 * in the "UserInfo" preferences and logs it.
 */
package ca.sellelio.pd.crashreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import ca.sellelio.pd.serverutils.MyWebServiceValues;
import ca.sellelio.pd.serverutils.WebService;
import ca.sellelio.pd.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.JSONReportBuilder;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//This class is also responsible to send log data on server
public class JKCrashReporter implements ReportSender
{
	

	/**
	 * Report text for the current send. It is a field so the anonymous task below can read it,
	 * since that task cannot use a non-final local.
	 */
	private String data;
	private String userId;
	
	/**
	 * Parameter list handed to WebService.processServiceCrash. It is cleared at the start of each
	 * task run so entries from an earlier report are not sent again.
	 */
	List<MyWebServiceValues> myvalues = new ArrayList<MyWebServiceValues>();
	
	public JKCrashReporter(String userId)
	{
		this.userId = userId;
		
	}
	
	@Override
	public void send(final Context context, CrashReportData errorContent) throws ReportSenderException
	{
		AppSettings.getUserInformation(context);
		if (AppSettings.isOnline(context))
		{
		try {
			data = errorContent.toJSON().toString();
		} catch (JSONReportBuilder.JSONReportException e) {
			e.printStackTrace();
			data = errorContent.toString();
		}
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://crashlog.example/services/report");

	    
	    userId = AppSettings.getUserID();

	    // Add your data
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("data1", data));
	    
	    // A stored id of length zero is replaced by the device serial. The task repeats this check
	    // before building its parameters.
	    if (userId.length() <= 0) {
	    	userId = Build.SERIAL;
	    }
	    
	    // ACRA ends the process once send returns: wait until the report is delivered
	    try {
	    // get() blocks the calling thread until doInBackground returns. Any exception thrown by
	    // the task comes back wrapped from get and is only printed.
	    new AsyncTask<Void, Void, Void>() {
			
			
			@Override
			protected Void doInBackground(Void... params) {
				AppSettings.getUserInformation(context);
				if (userId.length() <= 0) {
			    	userId = Build.SERIAL;
			    }
				myvalues.clear();
				MyWebServiceValues mdealerNo = new MyWebServiceValues();
		        mdealerNo.WEBSERVICE_KEY = "userid";
		        mdealerNo.WEBSERVICE_VALUE = userId;
		        myvalues.add(mdealerNo);
		        
		        MyWebServiceValues mError = new MyWebServiceValues();
		        mError.WEBSERVICE_KEY = "inputData";
		        mError.WEBSERVICE_VALUE = data;
		        myvalues.add(mError);
				
				// WebService keeps the method name and SOAP action in static fields, so both must
				// be set just before processServiceCrash reads them.
				WebService.setMethodName("PudoAppCrushLog");		        
				
				WebService.setSOAPAction("http://www.pudo.ca/appapi/PudoAppCrushLog");
		        
				WebService.processServiceCrash(context,myvalues);
				
				return null;
			}

		}.execute().get();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		} else {
			Log.d("INTERNET NOT WORKING","INTERNET NOT WORKING");
		}
		SharedPreferences settings= context.getSharedPreferences("UserInfo", 0);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("crashdata", data);
		editor.commit();
		
		Log.d("ERROR:",data);
	}

}
