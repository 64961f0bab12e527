/*
 * Checks the web-view tabs of ActivityTabLayout. Each tab's WebView must load the local app server
 * at a given action. The page behind that address is then fetched over HTTP with the cookies
 * CookieManager holds, to show what a logged-out or logged-in user sees. page() chains switching,
 * the address check and fetch(), so it fails if the tab loads another address. The last test
 * drives the uploads tab's reload button and back key against the shadow WebView's history.
 */
package com.britelio.its.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.ActivityViewUploads;
import com.britelio.its.activities.R;
import com.britelio.its.support.AppTestCase;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebPagesTest extends AppTestCase {

	/** Switches to the tab, checks the address its web view loaded and fetches that page. */
	private static String page(ActivityTabLayout tabs, int tab, String action) throws Exception {
		tabs.switchTab(tab);
		String url = shadowOf((WebView) tabs.getCurrentActivity().findViewById(R.id.webview)).getLastLoadedUrl();
		// With no notification behind the launch, notifyUrl is the literal text null; PushTest
		// shows it carries the pushed address otherwise.
		assertEquals("http://localhost:8086/app?action=" + action + "&notifyUrl=null", url);
		return fetch(url);
	}

	/** Fetches the page as the web view would, with the cookies CookieManager holds for it. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		String cookies = CookieManager.getInstance().getCookie(url);
		// getCookie returns null when nothing is stored for the address, so the header is only set
		// when cookies exist.
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
		// Checking for 200 first gives a clear failure on an error status, where getInputStream
		// would throw instead.
		assertEquals(200, connection.getResponseCode());
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void loggedOutTabsLoadRegisterAndForgotPasswordPages() throws Exception {
		ActivityTabLayout tabs = launch();

		// Logged out, tab 1 is register and tab 2 is forgotPassword; logged in, tab 2 becomes
		// uploads.
		assertTrue(page(tabs, 1, "register").contains("<h1>Register</h1><form"));
		assertTrue(page(tabs, 2, "forgotPassword").contains("<h1>Forgot password</h1><form"));
		// "Id=" matches both loginId= and sessionId=, so this rules out either session cookie.
		assertFalse(CookieManager.getInstance().getCookie("http://localhost:8086/app?action=forgotPassword").contains("Id="));
	}

	@Test
	public void loggedInTabsLoadUploadsAndHelpPagesWithTheSessionAsCookies() throws Exception {
		Sessions s = login();
		ActivityTabLayout tabs = launch();

		String uploads = page(tabs, 2, "uploads");
		assertTrue(uploads.contains("<h1>Uploads</h1>") && !uploads.contains("Please log in"));
		String cookies = CookieManager.getInstance().getCookie("http://localhost:8086/app?action=uploads");
		// The cookie string is the failure message, so a mismatch shows what was stored.
		assertTrue(cookies, cookies.contains("loginId=1") && cookies.contains("sessionId=" + s.sessionId));
		assertTrue(page(tabs, 4, "help").contains("<h1>Help</h1><p>Election Watch: take a photo"));
	}

	@Test
	public void uploadsPageReloadsAndBackGoesThroughItsHistoryBeforeLeavingTheTab() throws Exception {
		login();
		ActivityTabLayout tabs = launch();
		tabs.switchTab(2);
		ActivityViewUploads uploads = (ActivityViewUploads) tabs.getCurrentActivity();
		WebView web = (WebView) uploads.findViewById(R.id.webview);
		// Loading about:blank first means the later address check can only pass if the reload
		// button loaded uploads again.
		web.loadUrl("about:blank");
		uploads.findViewById(R.id.reload).performClick();
		assertEquals("http://localhost:8086/app?action=uploads&notifyUrl=null", shadowOf(web).getLastLoadedUrl());

		// The shadow's canGoBack decides where back goes: with history the web view goes back once
		// and the tab stays at 2.
		shadowOf(web).setCanGoBack(true);
		back(uploads);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(2, tabs.getTabHost().getCurrentTab());

		// Without history, back leaves the tab for tab 0, and the goBack count stays at 1.
		shadowOf(web).setCanGoBack(false);
		back(uploads);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	private static void back(Activity activity) {
		// Sends a full press, down then up, as the hardware key does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
