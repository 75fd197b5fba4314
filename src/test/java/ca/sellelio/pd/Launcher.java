/*
 * Starts the app the way the home screen would, from the package's launch intent, against
 * StandInServer. Each started activity is built and set up, then the main looper's clock moves on
 * three seconds so posted and delayed work runs. The next activity the app started becomes the
 * next screen, and the loop ends on the first screen that starts nothing. The visible texts of
 * that last screen are gathered depth-first and printed.
 */
package ca.sellelio.pd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import depot.StandInServer;

/** The start (README): the host's part only. Launches the manifest's launcher activity against the stand-in,
 *  follows the screens the app opens, and prints the one it lands on. Run with: mvn test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		System.setProperty("pd.ping", "ping -c 1 127.0.0.1");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ca.sellelio.pd");
		Activity screen = null;
		while (intent != null) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("\nScreen: " + screen.getClass().getName() + texts + "\n");
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView field = (TextView) view;
			// An empty field shows its hint instead, so empty inputs still print their label; a
			// null hint adds nothing.
			CharSequence text = field.getText().length() > 0 ? field.getText() : field.getHint();
			texts.append(text == null ? "" : "\n  " + text);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
