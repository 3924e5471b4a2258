/*
 * Drives the login, forgot-password, sign-up, terms and my-account screens under Robolectric
 * against the stub service. It checks dialogs, toasts, saved preferences and the next screen
 * started. The expected dialog texts put the title before the bar and the message after it, so a
 * dialog with an empty title starts with the bar. Preferences are read from the same file name
 * that VideoGridActivity uses.
 */
package com.lornelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.ContainerActivity;
import com.lornelin.mobile.CreateUserActivity;
import com.lornelin.mobile.GmededTermsnConditions;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.mobile.SearchActivity;
import com.lornelin.mobile.TopicsActivity;
import com.lornelin.stubs.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends RoboTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * idle() follows the click so that work the click posts has run before the test looks for
	 * dialogs, toasts or started screens.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static SharedPreferences prefs() {
		return context().getSharedPreferences("SNNUserPrefsFile", 0);
	}

	@Test
	public void loginChecksTheFieldsAndTheAccountThenReturns() {
		CommonCoponents.screen = 2;
		LoginActivity login = start(LoginActivity.class);
		// The three failing attempts fix the order of the checks: both fields empty, then only the
		// password empty, then a password the service rejects, which leaves the login flag unset.
		click(login, R.id.btn_login);
		assertEquals("|Please enter your Email and Password  ", dialogText());
		type(login, R.id.userName, "doctor@example.com");
		click(login, R.id.btn_login);
		assertEquals("|Please enter your Password ", dialogText());

		type(login, R.id.userPassword, "wrong");
		click(login, R.id.btn_login);
		assertEquals("Error|Sorry, unrecognized username or password", dialogText());
		assertFalse(prefs().getBoolean("isAuthenticated", false));

		// A login that goes on to the search screen still never saves the password; the user id
		// stored comes from the stub account.
		type(login, R.id.userName, "nurse@example.com");
		type(login, R.id.userPassword, "open sesame/1");
		click(login, R.id.btn_login);
		assertEquals("1002", prefs().getString("userUID", null));
		assertFalse(prefs().contains("Password"));
		assertEquals(SearchActivity.class, nextStarted(login));

		// Logging in as another account replaces the stored user id, so 1002 becomes 1001.
		type(login, R.id.userName, "doctor@example.com");
		type(login, R.id.userPassword, "secret");
		click(login, R.id.btn_login);
		assertTrue(prefs().getBoolean("isAuthenticated", false));
		assertEquals("1001", prefs().getString("userUID", null));
		assertEquals(SearchActivity.class, nextStarted(login));

		click(login, R.id.home);
		assertEquals(TopicsActivity.class, nextStarted(login));
	}

	@Test
	public void forgotPasswordShowsTheWebPage() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgotpswd);
		assertEquals(ContainerActivity.class, nextStarted(login));
		// The page is started directly after the click; it loads the URL the click left in the
		// shared field, and its back image finishes it.
		ContainerActivity page = start(ContainerActivity.class);
		WebView web = (WebView) page.findViewById(R.id.web_view);
		assertEquals("http://www.videoportal.example/user/password", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.btnback);
		assertTrue(page.isFinishing());
	}

	private static void select(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Every matching item is selected in turn; with no match the spinner keeps its selection,
		// and idle() lets the selection listeners run.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		idle();
	}

	@Test
	public void signUpChecksTheFormAndStoresTheChoices() throws Exception {
		CreateUserActivity form = start(CreateUserActivity.class);
		type(form, R.id.userName, "jane");
		type(form, R.id.userEmail, "jane@example.com");
		type(form, R.id.userPassword, "pw1");
		type(form, R.id.confirmPassword, "pw2");
		type(form, R.id.fName, "Jane");
		type(form, R.id.lName, "Doe");
		type(form, R.id.wzipcode, "12345");
		select(form, R.id.selectTitle, "Dr.");
		select(form, R.id.selectSpeciality, "Cardiology");
		select(form, R.id.selectProfession, "Nurse Practitioner");
		select(form, R.id.selectFindUs, "Google");
		click(form, R.id.btn_createUser);
		// The toasts show the order of the form checks: the empty country first, then the two
		// passwords that differ, then the unticked terms box.
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
		select(form, R.id.country, "Canada");
		click(form, R.id.btn_createUser);
		assertEquals("Password and confirm password do not match", ShadowToast.getTextOfLatestToast());
		type(form, R.id.confirmPassword, "pw1");
		click(form, R.id.btn_createUser);
		assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());

		((CheckBox) form.findViewById(R.id.gmededTerms)).setChecked(true);
		click(form, R.id.btn_createUser);
		assertEquals("Success|Account created for jane", dialogText());
		// The stub keeps each created account, so the spinner choices sent with it can be read
		// back by user name.
		JSONObject account = StubServer.account("jane");
		assertEquals("Cardiology", account.getString("primary_specialty"));
		assertEquals("Nurse Practitioner", account.getString("profession"));
		assertEquals("Google", account.getString("find_us"));
		assertEquals("Canada", account.getString("country"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class, nextStarted(form));

		// Submitting the same form again reaches the service, which now rejects the user name as
		// taken.
		click(form, R.id.btn_createUser);
		assertEquals("Error|The username jane is already taken", dialogText());
	}

	@Test
	public void termsLinkShowsTheTerms() {
		CreateUserActivity form = start(CreateUserActivity.class);
		click(form, R.id.termsnconditions);
		assertEquals(GmededTermsnConditions.class, nextStarted(form));
		GmededTermsnConditions terms = start(GmededTermsnConditions.class);
		assertEquals(context().getString(R.string.check_terms),
				((TextView) terms.findViewById(R.id.termsnconditionsText)).getText().toString());
	}

	@Test
	public void myAccountShowsItsDialogAndLogoutClearsTheLogin() {
		loggedIn();
		TopicsActivity topics = start(TopicsActivity.class);
		assertEquals(View.VISIBLE, topics.findViewById(R.id.bootomLogout).getVisibility());
		click(topics, R.id.myacc_btn);
		assertEquals("My Account|" + context().getString(R.string.myacc_alert_msg), dialogText());

		// Logging out clears the flag and swaps the bottom bar from the logout group back to the
		// login group.
		click(topics, R.id.logout);
		assertFalse(prefs().getBoolean("isAuthenticated", false));
		assertEquals(View.VISIBLE, topics.findViewById(R.id.bootomLogin).getVisibility());
		assertEquals(View.GONE, topics.findViewById(R.id.bootomLogout).getVisibility());
	}
}
