package com.britelio.its.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;
import com.britelio.its.services.ServiceSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Runs the app as a phone would: the server stand-in on the port of R.string.baseURL, the device
 * state of a phone (mock locations off, gps on, network location off), and helpers that wait for
 * the app's background threads.
 */
@RunWith(PhoneRunner.class)
public abstract class AppTestCase {

	/**
	 * login() expects this account in the server's data files; if it is missing, the server
	 * answers "failed" with empty ids and the test goes on with them.
	 */
	public static final String EMAIL = "reporter@example.org";
	public static final String PASSWORD = "report123";

	/** The server stand-in, shared by all tests of the run. */
	protected AppServer server;

	protected Application app;

	@Before
	public void phone() throws Exception {
		server = PhoneRunner.server();
		app = RuntimeEnvironment.getApplication();
		// This state is set again before every test, so no test inherits another's location
		// settings.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** Logs in at the server through UserFunctions and keeps the ids as ActivityLogin does. */
	protected Sessions login() throws Exception {
		// A failed login does not throw here. The answer still has this shape, with empty loginId
		// and sessionId, and those empty ids are saved.
		JSONObject answer = new UserFunctions(app).loginUser(EMAIL, PASSWORD).getJSONObject("jsonObject1")
				.getJSONArray("login").getJSONObject(0);
		Sessions sessions = new Sessions(app);
		sessions.SavePreferences("LOGIN_ID", answer.getString("loginId"));
		sessions.SavePreferences("SESSION_ID", answer.getString("sessionId"));
		return new Sessions(app);
	}

	/** Runs ServiceSettings as its alarm would and waits for the sync to finish. */
	protected void syncSettings() {
		// Flags 0 and start id 1. The sync runs on background threads, so its end is only seen by
		// polling.
		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		// The test fails after ten seconds if isSynced never becomes "Y".
		waitUntil("settings synced", () -> "Y".equals(new Sessions(app).isSynced));
	}

	/** A gps fix, as the phone's location service hands it to the app. */
	protected static void fix(LocationManager locations, double lat, double lon, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		// Both the wall time and the elapsed-realtime stamp are set to now, so the fix reads as
		// current by either clock.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(location);
	}

	protected ActivityTabLayout launch() {
		return launch(new Intent(app, ActivityTabLayout.class));
	}

	protected ActivityTabLayout launch(Intent intent) {
		// setup() takes the activity through create, start, post-create and resume, and makes it
		// visible.
		return Robolectric.buildActivity(ActivityTabLayout.class, intent).setup().get();
	}

	/** The names of the visible tabs. */
	protected static List<String> tabNames(ActivityTabLayout tabs) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			// Hidden tabs are left out, so the list holds only what a user could tap.
			if (tabs.getTabWidget().getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
				names.add(((TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).getText().toString());
			}
		}
		return names;
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline is on the wall clock, because idle() does not move Robolectric's clock
		// forward.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the tasks already due on the main thread, such as results the background
			// threads posted back.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked once more before this, so a result that lands just at the
			// deadline still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// The sleep gives the background threads time to run between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
