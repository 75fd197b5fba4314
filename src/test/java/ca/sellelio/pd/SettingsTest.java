/*
 * Drives the Settings screen under Robolectric through a sign-in and sign-out, a wrong password
 * and empty fields, checking the labels, frames, dialog and toasts each case should produce.
 */
package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.MainActivity;
import ca.sellelio.pd.activity.Settings;

public class SettingsTest extends AppTest {

	@Test
	public void signInShowsTheDealerAndSignOutClearsIt() {
		MainActivity main = signIn();
		assertEquals("Maple Street Depot", text(main, R.id.txtDealerName));
		// The dealer number label is expected with a trailing space, so the space belongs in the
		// expected text.
		assertEquals("1049 ", text(main, R.id.txtDealerId));

		Settings settings = open(Settings.class);
		assertTrue(shown(settings, R.id.frLogout));
		assertEquals("Dealer No: 1049", text(settings, R.id.lblDealerID));
		assertEquals("Store Name: Maple Street Depot", text(settings, R.id.lblStoreName));
		click(settings, R.id.btnLogout);
		// Logout is expected to lead to MainActivity and then to a new Settings screen, which must
		// show the sign-in frame in place of the logout frame.
		next(MainActivity.class);
		Settings signedOut = next(Settings.class);
		assertTrue(shown(signedOut, R.id.frSignIn));
		assertFalse(shown(signedOut, R.id.frLogout));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndClearsTheFields() {
		Settings settings = open(Settings.class);
		type(settings, R.id.txtUsername, DEALER);
		type(settings, R.id.txtPassword, "wrong");
		click(settings, R.id.btnSignIn);
		// Only the start of the dialog message is compared, so any text after it doesn't affect
		// the test.
		assertTrue(dialogMessage().startsWith("Invalid user name / password."));
		assertEquals("", text(settings, R.id.txtUsername));
		assertEquals("", text(settings, R.id.txtPassword));
		// A null intent here means the failed sign-in must not open any screen.
		assertEquals(null, nextIntent());
	}

	@Test
	public void signInWithEmptyUsernameOrPasswordShowsLoginError() {
		Settings settings = open(Settings.class);
		// With both fields empty, the username error is expected, not the password one, so the
		// username is checked first; typing only the username then gives the password error.
		click(settings, R.id.btnSignIn);
		assertEquals("Login Error: Invalid Username", ShadowToast.getTextOfLatestToast());

		type(settings, R.id.txtUsername, DEALER);
		click(settings, R.id.btnSignIn);
		assertEquals("Login Error: Invalid Password", ShadowToast.getTextOfLatestToast());
	}
}
