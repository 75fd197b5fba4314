/*
 * Shows the support page in a WebView when the device is online; otherwise it shows only an
 * offline banner and leaves myWebView null. MyBrowser keeps support links inside the WebView and
 * hands every other link to an external ACTION_VIEW intent. Buttons open the two logs, Settings
 * and the home screen, and the back handler releases the WebView.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.sellelio.pd.R;
import ca.sellelio.pd.utils.AppSettings;

public class Support extends Activity   {
 
	/**
	 * Assigned only on the online path, so code that uses it must handle null.
	 */
	WebView myWebView;

 protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.support);  
	
	LinearLayout alertmessage = (LinearLayout)findViewById(R.id.frAlert);
	LinearLayout mfrAlertAppVersion = (LinearLayout)findViewById(R.id.frAlertAppVersion);
    LinearLayout btnIncomingParcelLog = (LinearLayout)findViewById(R.id.btnIncomingParcelLog);
    LinearLayout btnCustomerPickupLog = (LinearLayout)findViewById(R.id.btnCustomPickUpLog);
    LinearLayout btnSettings = (LinearLayout)findViewById(R.id.btnSettings);
    	ImageView mImg = (ImageView) findViewById(R.id.imgHome);	
    	
    	alertmessage.setVisibility(View.GONE);
        // The app-version banner is hidden here and is never shown again in this activity.
        mfrAlertAppVersion.setVisibility(View.GONE);
    	
   	if (!AppSettings.isOnline(getApplicationContext())) {
		 alertmessage.setVisibility(View.VISIBLE); 
	} else
	{
	       myWebView = (WebView) findViewById(R.id.webView);
	 
	        // JavaScript is enabled for the loaded support page, and MyBrowser is installed before
	        // loadUrl so it also handles the links that page follows.
	        myWebView.getSettings().setJavaScriptEnabled(true);
	        myWebView.setVerticalScrollbarOverlay(true);
	        myWebView.setHorizontalScrollbarOverlay(true);
	        myWebView.setVerticalScrollBarEnabled(true);
	        myWebView.setHorizontalScrollBarEnabled(true);
	        myWebView.setWebChromeClient(new WebChromeClient());
	        myWebView.setWebViewClient(new MyBrowser());
	        myWebView.loadUrl(AppSettings.getAPPSUPPORT()); 
	}	
	
	btnIncomingParcelLog.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Support.this,IncomingParcelLog.class);
			startActivity(intent); 
		}
	});

	btnCustomerPickupLog.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			Intent intent
	   		  = new Intent(Support.this,CustomerPickupLog.class);
	   		  startActivity(intent); 
		}
	});	
	
    btnSettings.setOnClickListener(new View.OnClickListener() {
		 
        public void onClick(View mButton) {
       		  Intent intent = new Intent(Support.this,Settings.class);
       		  startActivity(intent); 
              } 
            });
    
    mImg.setOnClickListener(new View.OnClickListener() {
		 
        public void onClick(View mImg) {
       		  Intent intent = new Intent(Support.this,MainActivity.class);
       		  startActivity(intent); 
              } 
            });  
 
}

	/**
	 * Goes back first, then destroys the WebView only if it was created (online start), then
	 * finishes the activity.
	 */
	public void onBackPressed() {
	    super.onBackPressed();
	    if (myWebView != null)
	    	myWebView.destroy();
	    finish();
	}
	
 // support pages stay in the WebView, all other links open externally
 private class MyBrowser extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	   	// A plain substring match anywhere in the URL. For example, a URL ending
	   	// "support.aspx?id=3" stays in the WebView, while any URL without either text opens in an
	   	// external app.
	   	if (url.contains("support.aspx") || url.contains("app-support")) {
	   		 Log.d("URL", url);
	   		 view.loadUrl(url);
	   	}else{
	   		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    startActivity(i);
		    Log.d("URL", url); 
	   	}
	    
	        // Returning true in both branches stops the WebView from loading the URL on its own;
	        // in-app pages load only through the explicit loadUrl above.
	        return true;
	    }
	}
  
}
