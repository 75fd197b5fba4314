package ca.sellelio.pd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ca.sellelio.pd.activity.Settings;

public class SettingsTest extends AppTest {

	@Test
	public void signInWithEmptyUsernameOrPasswordShowsLoginError() {
		Settings settings = open(Settings.class);
		click(settings, R.id.btnSignIn);
		assertEquals("Login Error: Invalid Username", ShadowToast.getTextOfLatestToast());

		type(settings, R.id.txtUsername, DEALER);
		click(settings, R.id.btnSignIn);
		assertEquals("Login Error: Invalid Password", ShadowToast.getTextOfLatestToast());
	}
}
