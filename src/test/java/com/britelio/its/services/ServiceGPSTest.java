/*
 * Drives ServiceGPS against one geolog row saved with zero latitude and accuracy. It uses the
 * shadow LocationManager for fixes and the shadow main looper to step the service's 5-second
 * polls. Each test starts the service with a 150 m fix, which must not be saved, then changes the
 * fix or the session and advances time, reading the row back through saved(). A scheduled task
 * time of zero means the service has nothing queued.
 */
package com.britelio.its.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The background GPS service, started as its alarm starts it, filling in a record saved without a fix. */
public class ServiceGPSTest extends AppTestCase {

	private LocationManager locations;
	private final ShadowLooper main = shadowOf(Looper.getMainLooper());

	/** A record saved as CameraStoreData saves it, with lat 0 (no fix yet). */
	@Before
	public void recordWithoutFix() throws Exception {
		Sessions session = login();
		DBGeolog db = new DBGeolog(app);
		db.open();
		// Only lat and accuracy are read back; the other values just fill the row.
		db.insertRecord(0, 0, 0, 0, "/sdcard/image_1.jpg", session.loginId + "_1", "Violence", "1", "{}", session.loginId,
				session.sessionId, "2024-03-05 10:00:00", "0000-00-00", "N", "N", "pending", 1);
		db.close();
	}

	/** Starts the service with a 150 m fix and waits for its first poll, which reschedules itself. */
	private void startWithFixOf150m() {
		ServiceController<ServiceGPS> service = Robolectric.buildService(ServiceGPS.class).create();
		locations = (LocationManager) service.get().getSystemService(LocationManager.class);
		// 150 m is worse than the 100 m the test names need, so this fix alone is not saved early.
		fix(locations, -1.30, 36.80, 150);
		service.startCommand(0, 1);
		// A nonzero next task time shows the first poll ran and queued the next one.
		waitUntil("first poll", () -> !main.getNextScheduledTaskTime().isZero());
		assertEquals("0.0 0.0", saved());
	}

	/** The record's lat and accuracy. */
	private String saved() {
		DBGeolog db = new DBGeolog(app);
		db.open();
		Cursor c = db.db.rawQuery("SELECT lat, accuracy FROM geolog", null);
		c.moveToFirst();
		// Printing through float gives the short forms the assertions expect, such as -1.2921 and
		// 40.0.
		String saved = (float) c.getDouble(0) + " " + (float) c.getDouble(1);
		c.close();
		db.close();
		return saved;
	}

	@Test
	public void savesFirstFixUnder100mAndStopsTheGps() {
		startWithFixOf150m();
		// A 40 m fix is taken on the next poll, 5 s later; listeners are removed and nothing stays
		// scheduled.
		fix(locations, -1.2921, 36.8219, 40);
		main.idleFor(Duration.ofSeconds(5));

		assertEquals("-1.2921 40.0", saved());
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		assertTrue(main.getNextScheduledTaskTime().isZero());
	}

	@Test
	public void savesTheFixItHasAfter36Polls() {
		startWithFixOf150m();
		// The first poll plus 34 more makes 35 and leaves the row unchanged; the 36th, 5 s later,
		// saves the 150 m fix it holds.
		main.idleFor(Duration.ofSeconds(34 * 5));
		assertEquals("0.0 0.0", saved());
		main.idleFor(Duration.ofSeconds(5));
		assertEquals("-1.3 150.0", saved());
	}

	@Test
	public void writesNothingOnceTheSessionIsGone() {
		startWithFixOf150m();
		// With the session gone, the next poll writes nothing yet still removes the location
		// listeners.
		new Sessions(app).removeSharedPreferences();
		fix(locations, -1.2921, 36.8219, 40);
		main.idleFor(Duration.ofSeconds(5));

		assertEquals("0.0 0.0", saved());
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
