/*
 * Drives the Login tab against the local server run by the shared base class. Three cases are
 * covered: a right login, a login with the server stopped, and a wrong password. Each case types
 * into a fresh logged-out launch and waits for the asynchronous answer. It then checks the saved
 * session preferences, the toast, and whether the tab activity was started again.
 */
package com.britelio.its.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;
import com.britelio.its.support.PhoneRunner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LoginTest extends AppTestCase {

	/** Types the credentials into the Login tab of a logged-out launch and presses the button. */
	private void loginThroughTab(String email, String password) {
		// Each call launches anew, so the fields start empty and the tab is the logged-out Login
		// tab.
		ActivityLogin login = (ActivityLogin) launch().getCurrentActivity();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void rightLoginSavesIdsAndReopensWithLoggedInTabs() {
		loginThroughTab(EMAIL, PASSWORD);
		// The login answer arrives asynchronously, so the case polls for the started activity
		// rather than reading it at once.
		waitUntil("the tabs reopened", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();

		assertEquals(ActivityTabLayout.class.getName(), next.getComponent().getClassName());
		Sessions sessions = new Sessions(app);
		assertEquals("1", sessions.loginId);
		// The saved ids must name a session that the server still holds as live.
		assertTrue(server.isLive(sessions.loginId, sessions.sessionId));
		assertEquals(Arrays.asList("Home", "Camera", "Uploads", "Pending", "Help", "Logout"), tabNames(launch(next)));
	}

	@Test
	public void loginWithServerDownClosesTheDialogAndToastsNetworkError() {
		// The finally block restarts the server, so later cases find it running even if this one
		// fails.
		PhoneRunner.stopServer();
		try {
			loginThroughTab(EMAIL, PASSWORD);
			waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
		} finally {
			PhoneRunner.server();
		}

		assertEquals("Network Error, Please try again", ShadowToast.getTextOfLatestToast());
		// On the error path the progress dialog must be dismissed, not left over the form.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(new Sessions(app).loginId);
	}

	@Test
	public void wrongLoginToastsServerMessageAndSavesNothing() {
		loginThroughTab(EMAIL, "wrong");
		waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);

		assertEquals("Login Failed Wrong email or password", ShadowToast.getTextOfLatestToast());
		Sessions sessions = new Sessions(app);
		assertNull(sessions.loginId);
		assertNull(sessions.sessionId);
		// A refused login starts no activity, so the Login tab stays current.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
