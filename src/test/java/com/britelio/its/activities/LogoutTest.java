/*
 * Drives the Logout tab, index 5 of the logged-in tabs, after a saved login. There are four cases:
 * a normal logout, one with no web page held, one the server refuses because the saved session id
 * is stale, and one with the server stopped. The checks cover what a logout must clear (the server
 * session, the shared preferences and the web cookies) and what a failed one must keep.
 */
package com.britelio.its.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.britelio.its.library.Sessions;
import com.britelio.its.library.Webview;
import com.britelio.its.support.AppTestCase;
import com.britelio.its.support.PhoneRunner;

import org.junit.Test;

import java.util.Arrays;

public class LogoutTest extends AppTestCase {

	/**
	 * Cookies are read for this address, the page that the uploads tab loads from the local
	 * server.
	 */
	private static final String UPLOADS = "http://localhost:8086/app?action=uploads";

	@Test
	public void logoutEndsSessionClearsPreferencesAndCookiesAndShowsLoggedOutTabs() throws Exception {
		Sessions s = login();
		ActivityTabLayout tabs = launch();
		// Opening the uploads tab loads a page first, which puts in place the session cookies the
		// logout must remove.
		tabs.switchTab(2); // the uploads page sets the session cookies
		assertTrue(CookieManager.getInstance().getCookie(UPLOADS).contains("sessionId=" + s.sessionId));

		tabs.switchTab(5);
		waitUntil("the tabs reopened", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();

		assertEquals(ActivityTabLayout.class.getName(), next.getComponent().getClassName());
		assertFalse(server.isLive(s.loginId, s.sessionId));
		assertTrue(app.getSharedPreferences("MY_SHARED_PREF", 0).getAll().isEmpty());
		// No cookie at all may remain for the address, not only the session one.
		assertNull(CookieManager.getInstance().getCookie(UPLOADS));
		assertEquals(Arrays.asList("Login", "Register", "Forgot Password"), tabNames(launch(next)));
	}

	@Test
	public void logoutWithoutAWebPageStillClearsCookies() throws Exception {
		login();
		// With no web view held, the cookies must still be removed through the cookie manager.
		Webview.webview = null;
		CookieManager.getInstance().setCookie(UPLOADS, "loginId=1");
		launch().switchTab(5);
		waitUntil("the tabs reopened", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertNull(CookieManager.getInstance().getCookie(UPLOADS));
	}

	@Test
	public void logoutRefusedByTheServerSaysSoAndKeepsSession() throws Exception {
		// Overwriting the saved session id makes the server refuse the logout, and the stale id
		// must survive the refusal.
		login().SavePreferences("SESSION_ID", "stale");
		ActivityTabLayout tabs = launch();
		tabs.switchTab(5);
		TextView text = (TextView) tabs.getCurrentActivity().findViewById(R.id.logout);
		// The refusal is shown as the logout view's text, and it arrives asynchronously, so the
		// case polls for it.
		waitUntil("the refusal", () -> text.getText().toString().equals("Logout Failed"));
		assertEquals("stale", new Sessions(app).sessionId);
	}

	@Test
	public void logoutWithServerDownShowsNetworkErrorAndKeepsSession() throws Exception {
		Sessions s = login();
		ActivityTabLayout tabs = launch();
		// The server is stopped only after the tabs are open, so only the logout request meets it
		// stopped.
		PhoneRunner.stopServer();
		try {
			tabs.switchTab(5);
			TextView text = (TextView) tabs.getCurrentActivity().findViewById(R.id.logout);
			waitUntil("the error", () -> text.getText().toString().equals("Network Error, Please try again"));
		} finally {
			PhoneRunner.server();
		}

		assertEquals(s.sessionId, new Sessions(app).sessionId);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
