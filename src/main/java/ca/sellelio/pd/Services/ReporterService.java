/*
 * Posts an id and a data string from the starting intent as a URL-encoded form to a fixed report
 * endpoint, off the main thread, and logs the reply. onStartCommand builds the client, request and
 * form pairs on the calling thread. An AsyncTask then sets the body, sends it and stops the
 * service. Each start gets its own client.
 */
package ca.sellelio.pd.Services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReporterService extends Service {

	public ReporterService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, "Service Started", Toast.LENGTH_LONG).show();

		// restarted after the process was killed: the report went with the old intent
		if (intent == null) {
			stopSelf();
			return START_STICKY;
		}

		String id = intent.getStringExtra("id");
		String data = intent.getStringExtra("data");

		final HttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost("http://reports.example/services/report");

		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		// A missing extra gives a null value in these pairs.
		pairs.add(new BasicNameValuePair("userid", id));
		pairs.add(new BasicNameValuePair("data1", data));

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					post.setEntity(new UrlEncodedFormEntity(pairs));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				try {
					final HttpResponse resp = client.execute(post);
					final String response = EntityUtils.toString(resp.getEntity());
					Log.d("Response:", response);
					// stopSelf() is called on both the success path and the IOException path, so
					// the service ends after one attempt with no retry here.
					stopSelf();
				} catch (IOException e) {
					e.printStackTrace();
					stopSelf();
				}
				// Releases the client's connections once the reply has been read or the send has
				// failed; the client is not used again.
				client.getConnectionManager().shutdown();


				return null;
			}
		}.execute();

		// START_STICKY asks the system to recreate the service after its process is killed; that
		// restart arrives with a null intent, which is handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
