/*
 * Tests push handling through GCM: the push id is registered once a settings sync runs with a
 * connected network, and each received message becomes a notification whose tap intent depends on
 * its url extra. network() fakes the connection state through the shadow ConnectivityManager.
 * Robolectric only records services the app starts, so runStartedGcmService takes the queued
 * intent, checks that it targets ServiceGCMIntent, runs it and waits for its effect. push() chains
 * a RECEIVE broadcast with that step, and notificationTap() reads the intent of notification 0, so
 * it must follow push().
 */
package com.britelio.its.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.Webview;
import com.britelio.its.support.AppTestCase;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.function.BooleanSupplier;

public class PushTest extends AppTestCase {

	private void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments are the detailed state, Wi-Fi type, subtype 0, available, and connected only
		// when asked for.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	/** Runs the service that the receiver started, as the phone would, and waits for its work. */
	private void runStartedGcmService(String what, BooleanSupplier done) {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceGCMIntent.class.getName(), started.getComponent().getClassName());
		// Runs the exact intent the app queued, so its extras reach the service; flags 0, start id
		// 1.
		Robolectric.buildService(ServiceGCMIntent.class, started).create().startCommand(0, 1);
		waitUntil(what, done);
	}

	/** Delivers a push message to the app's receiver as the push service would. */
	private void push(String content, String url) {
		// The category must be the app's package for its GCM receiver to take the broadcast.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(app.getPackageName()).addCategory(app.getPackageName())
				.putExtra("title", "Polls closing").putExtra("content", content).putExtra("url", url);
		app.sendBroadcast(message);
		// The notification only appears once the queued service runs, so the test first waits for
		// the receiver to queue it.
		waitUntil("message received", () -> shadowOf(app).peekNextStartedService() != null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		runStartedGcmService("notification", () -> shadowOf(nm).getNotification(0) != null);
	}

	private Intent notificationTap() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
	}

	@Test
	public void settingsSyncRegistersPushIdAtServerOnlyWithConnectedNetwork() throws Exception {
		Sessions sessions = login();
		network(false);
		syncSettings();
		// With the network down, the sync starts no service and no registration id is stored.
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		network(true);
		syncSettings();
		waitUntil("registration", () -> shadowOf(app).peekNextStartedService() != null);
		// Runs the registration service until GCMRegistrar records that the id reached the server.
		runStartedGcmService("push id at server", () -> GCMRegistrar.isRegisteredOnServer(app));
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.startsWith("APA91-"));
		// The test server must hold the same id under this login.
		assertEquals(regId, server.pushId(sessions.loginId));
	}

	@Test
	public void inAppMessageOpensUploadsTabAtItsUrl() throws Exception {
		login();
		String content = "http://localhost:8086/app?action=help";
		// The url extra "inApp" makes content the address of a page inside the app.
		push(content, "inApp");

		Intent tap = notificationTap();
		assertEquals(ActivityTabLayout.class.getName(), tap.getComponent().getClassName());
		assertEquals("cloudMessage", tap.getStringExtra("notifyTag"));
		assertEquals(content, tap.getStringExtra("url"));
		ActivityTabLayout tabs = launch(tap);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// Webview.webview is a static field, read here to see that the pushed address went to the
		// uploads tab as its notifyUrl parameter.
		assertEquals(content, Uri.parse(shadowOf(Webview.webview).getLastLoadedUrl()).getQueryParameter("notifyUrl"));
	}

	@Test
	public void otherMessageOpensBrowserAndWakesPhoneOnceRegistered() throws Exception {
		login();
		network(true);
		syncSettings();
		// Drops the service start from the sync's registration, so push() waits on and runs the
		// one the message starts.
		shadowOf(app).clearStartedServices();
		// Any url extra other than "inApp", here "web", gives a tap that opens content as a VIEW
		// address.
		push("http://example.org/results", "web");

		Intent tap = notificationTap();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(Uri.parse("http://example.org/results"), tap.getData());
		waitUntil("wake lock", () -> ShadowPowerManager.getLatestWakeLock() != null);
		// The service takes a wake lock and has released it by the time it is checked.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
