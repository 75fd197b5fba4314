package ca.sellelio.pd.activity;

import android.app.Activity;
import android.os.Bundle;

import ca.sellelio.pd.R;

public class CaptureSignatureActivity extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature_activity);
	}

}
