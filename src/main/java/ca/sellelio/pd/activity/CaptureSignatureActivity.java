/*
 * Lets the user draw a signature with a finger, then saves it as a PNG and moves on to the pickup
 * signature screen. onCreate places a SignaturePad in the layout container. Clear resets the pad's
 * path. Save renders the pad into a bitmap, writes it under a fixed file name, records that name
 * in the "UserInfo" preferences and starts the next activity. The pad keeps every stroke in one
 * Path until it is cleared.
 */
package ca.sellelio.pd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import ca.sellelio.pd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureSignatureActivity extends Activity  {

	private static final String SIGNATURE_FILE_NAME = "parcel_signature.png";
	SignaturePad mSignaturePad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_signature_activity);

		mSignaturePad = new SignaturePad(this);
		LinearLayout mContent = (LinearLayout) findViewById(R.id.signaturePad);
		// The pad is fixed at 400 pixels high and fills the container's width.
		mContent.addView(mSignaturePad, LinearLayout.LayoutParams.MATCH_PARENT, 400);

		Button mbtnClear = (Button) findViewById(R.id.btnClear);
		Button mbtnSave = (Button) findViewById(R.id.btnSave);

		mbtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignaturePad.clear();
			}
		});

		// saves the drawing in the app folder, names it in the preferences, then opens the pickup screen
		mbtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File directory = getDir(getString(R.string.external_dir), Context.MODE_PRIVATE);
				try {
					// The fixed name means each save overwrites the previous signature.
					FileOutputStream out = new FileOutputStream(new File(directory, SIGNATURE_FILE_NAME));
					mSignaturePad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(CaptureSignatureActivity.this, "Signature could not be saved", Toast.LENGTH_LONG).show();
					// Returning here skips the preference write and the navigation, so the stored
					// name is set only after a successful write.
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
				editor.putString("ParcelSignatureFileName", SIGNATURE_FILE_NAME);
				// commit() writes synchronously, so the name is on disk before the next screen
				// starts.
				editor.commit();

				Intent intent = new Intent(CaptureSignatureActivity.this, CustomerPickupSignature.class);
				startActivity(intent);
			}
		});
	}

	// signature pad: draws the strokes of the finger
	public static class SignaturePad extends View {

		private final Path path = new Path();
		private final Paint paint = new Paint();

		public SignaturePad(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5f);
			setBackgroundColor(Color.WHITE);
		}

		public void clear() {
			path.reset();
			invalidate();
		}

		public Bitmap getBitmap() {
			// Width and height are clamped to 1 because createBitmap rejects zero sizes, which a
			// pad not yet laid out reports. draw() also paints the white background, so the PNG is
			// not transparent.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			return bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke, and every other action, move and up included,
			// extends it, so separate strokes are not joined. Returning true claims the gesture,
			// so the view keeps getting its move events.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			return true;
		}
	}
}
