/*
 * Sets up ACRA crash reporting when the application process starts. Reports carry only the seven
 * listed fields and go to JKCrashReporter.
 */
package ca.sellelio.pd.application;

import android.app.Application;

import ca.sellelio.pd.crashreport.JKCrashReporter;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes()

//By extending Application, our class runs
//in the application process.
public class MainApp extends Application
{
	@Override
	public void onCreate()
	{
		//The following line triggers the initialization of ACRA
	    ACRA.init(this);
		ReportField[] re = {
		         ReportField.APP_VERSION_CODE,
		         ReportField.APP_VERSION_NAME,
		         ReportField.ANDROID_VERSION,
		         ReportField.PACKAGE_NAME,
		         ReportField.REPORT_ID,
		         ReportField.BUILD,
		         ReportField.STACK_TRACE
		   };
		   
		    // These settings are applied after ACRA.init. Reports are not sent at shutdown. The
		    // fixed id "1049" given to the sender is replaced in send by the stored user id.
		    ACRA.getConfig().setCustomReportContent(re);
		    ACRA.getConfig().setSendReportsAtShutdown(false);
		    JKCrashReporter yourSender = new JKCrashReporter("1049");
		    ACRA.getErrorReporter().setReportSender(yourSender);
		super.onCreate();
	}
}
