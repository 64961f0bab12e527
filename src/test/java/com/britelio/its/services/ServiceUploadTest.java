/*
 * Runs ServiceUpload on pending geolog rows made by saveRecord, then checks what reached the test
 * server and how the row's status and attempt count changed. saveRecord is public and static so
 * other tests can reuse it; it writes a real JPEG and two DBGps rows linked to the geolog id. Each
 * outcome is found by waiting for the service's toast naming the record, then reading the row
 * through statusAndAttempt. The last test replaces the shared server on PhoneRunner.PORT with one
 * that answers without a status, and restores it in finally so later tests still find the usual
 * server.
 */
package com.britelio.its.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.ActivityViewUploads;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.db.DBGps;
import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;
import com.britelio.its.support.PhoneRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ServiceUploadTest extends AppTestCase {

	/** Stores a 1600x1200 JPEG and its pending geolog row with two fixes, as the save stage does. */
	public static String saveRecord(Context context, float lat, String sessionId, int attempt) throws Exception {
		String loginId = new Sessions(context).loginId;
		// nanoTime makes each name unique, and every lookup here, in the table and on the server,
		// keys on that name.
		String name = loginId + "_" + System.nanoTime();
		File jpeg = new File(context.getFilesDir(), name + ".jpg");
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		DBGeolog geolog = new DBGeolog(context);
		geolog.open();
		// insertRecord returns the row id as a long; it is narrowed to link the gps rows to this
		// record.
		int id = (int) geolog.insertRecord(lat, 2.25f, 5f, 30f, jpeg.getPath(), name, "Violence", "3", "Crowd at gate",
				loginId, sessionId, "2024-05-01 10:00:00", "2024-05-01 09:59:58", "N", "N", "pending", attempt);
		geolog.close();
		DBGps gps = new DBGps(context);
		gps.open();
		// The two fixes come back from the server comma-joined in insert order, e.g. lat
		// "12.5,12.75,".
		gps.insertRecord(12.5f, 2.5f, 8f, 30f, "2024-05-01 09:59:50", "2024-05-01 09:59:51", 7, 5, 12, id);
		gps.insertRecord(12.75f, 2.75f, 4f, 31f, "2024-05-01 09:59:58", "2024-05-01 09:59:59", 9, 6, 20, id);
		gps.close();
		return name;
	}

	private String statusAndAttempt(String name) {
		DBGeolog db = new DBGeolog(app);
		db.open();
		// Both the cursor and the database are closed even if reading the row throws.
		try (Cursor c = db.db.rawQuery("select status, attempt from geolog where serverImageName=?", new String[] { name })) {
			c.moveToFirst();
			return c.getString(0) + " " + c.getInt(1);
		} finally {
			db.close();
		}
	}

	private void startService() {
		Robolectric.buildService(ServiceUpload.class).create().startCommand(0, 1);
	}

	@Test
	public void pendingRecordUploadsWithItsFixesAndNotificationOpensUploadsTab() throws Exception {
		Sessions sessions = login();
		// The sync supplies the 800 by 600 image size the upload is checked against below.
		syncSettings();
		String name = saveRecord(app, 12.6f, sessions.sessionId, 1);

		startService();
		waitUntil("upload result", () -> ("Upload Success : " + name).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("complete 1", statusAndAttempt(name));
		// Finds the upload whose id equals the name; get() fails the test if none arrived.
		Map<String, String> sent = server.uploads().stream().filter(u -> name.equals(u.get("id"))).findFirst().get();
		assertEquals("Violence", sent.get("category"));
		assertEquals("3", sent.get("catId"));
		assertEquals("Crowd at gate", sent.get("description"));
		// lat is the geolog row's 12.6, not either gps fix.
		assertEquals("12.6", sent.get("lat"));
		assertEquals(sessions.loginId, sent.get("loginId"));
		assertEquals("2024-05-01 10:00:00", sent.get("capturedTimeStamp"));
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.uploadedImage(name)));
		// The stored 1600x1200 image arrives scaled to the synced 800x600.
		assertEquals("800x600", uploaded.getWidth() + "x" + uploaded.getHeight());
		Map<String, String> gps = server.gpsData(name);
		// Each value is followed by a comma, the last one included.
		assertEquals("12.5,12.75,", gps.get("latData"));
		assertEquals("8.0,4.0,", gps.get("acuuData"));
		assertEquals("7,9,", gps.get("satellitesData"));
		assertEquals("2024-05-01 09:59:50,2024-05-01 09:59:58,", gps.get("gpsTimeStampData"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The "uploaded" tag makes the tab layout open tab 2, the uploads page.
		assertEquals("uploaded", tap.getStringExtra("notifyTag"));
		ActivityTabLayout tabs = launch(tap);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getCurrentActivity() instanceof ActivityViewUploads);
	}

	@Test
	public void failedAnswerCountsAnAttemptAndKeepsRecordPending() throws Exception {
		login();
		// The server does not know this session, so the upload fails: attempt goes from 1 to 2,
		// status stays pending, and no image is stored.
		String name = saveRecord(app, 12.6f, "unknown-session", 1);

		startService();
		waitUntil("upload result", () -> ("Upload Failed : " + name).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("pending 2", statusAndAttempt(name));
		assertNull(server.uploadedImage(name));
	}

	@Test
	public void answerWithoutStatusLeavesRecordPendingUntouched() throws Exception {
		Sessions sessions = login();
		String name = saveRecord(app, 12.6f, sessions.sessionId, 1);
		// Frees the port so the stand-alone server below can bind to it.
		PhoneRunner.stopServer();
		AtomicInteger answered = new AtomicInteger();
		HttpServer busy = HttpServer.create(new InetSocketAddress("localhost", PhoneRunner.PORT), 0);
		busy.createContext("/", exchange -> {
			// Status 200 with JSON that has no status field.
			byte[] body = "{\"message\":\"Server busy\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			answered.incrementAndGet();
		});
		busy.start();
		try {
			startService();
			// Waits for both requests the label names: the upload and its gps data.
			waitUntil("the upload and its gps data answered", () -> answered.get() == 2);
			// Gives the service a moment after the second answer, then runs anything it posted to
			// the main looper before the row is read.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			busy.stop(0);
			// Restarts the shared server for later tests.
			PhoneRunner.server();
		}

		// Unlike a failed answer, an answer without a status leaves the attempt count at 1.
		assertEquals("pending 1", statusAndAttempt(name));
	}
}
