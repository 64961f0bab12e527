/*
 * Checks ServiceSettings, the settings sync. After it runs, the category, city and form tables and
 * the Sessions preferences hold the server's settings, and IS_SYNCED is Y. The second test edits a
 * table and the stored flags between runs to show when a sync rewrites the tables: the Violence
 * name returns only when SYNC_ON_REQUEST is Y or the stored HASH differs. rows() turns any cursor
 * into one string and closes it; syncAndWait() starts the service and joins its worker thread so
 * results can be read right after.
 */
package com.britelio.its.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.britelio.its.db.DBCategory;
import com.britelio.its.db.DBForm;
import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SettingsSyncTest extends AppTestCase {

	@Test
	public void syncFillsTablesAndSessionAndMarksSynced() throws Exception {
		// CITY_NAME is set before the sync; it reads null afterwards, so the sync clears it.
		login().SavePreferences("CITY_NAME", "Nairobi");
		syncSettings();

		DBCategory cats = new DBCategory(app);
		cats.open();
		assertEquals("[1 Violence Y, 2 Vote buying Y, 3 Intimidation Y]", rows(cats.getDashboardCategories()));
		// Six categories in all, of which three are dashboard ones.
		assertEquals("[6]", rows(cats.totalRecords()));
		assertEquals("[1 Violence, 2 Vote buying, 3 Intimidation, 4 Ballot stuffing]", rows(cats.getCityCategory("1")));
		// A fix near -4.0, 39.7 must resolve to city 2, Mombasa.
		assertTrue(rows(cats.getGpsBasedCity("-4.0", "39.7")).endsWith(" 2 Mombasa]"));
		cats.close();
		DBForm form = new DBForm(app);
		form.open();
		assertEquals("[15]", rows(form.getCategoryCount(1)));
		assertEquals("[16 2 0 editText What was offered 2]", rows(form.db.rawQuery("SELECT id, categoryId, groupId, type, labelName, size FROM form_fields WHERE id=16", null)));
		form.close();

		Sessions s = new Sessions(app);
		assertEquals("Election Watch", s.topHeading);
		// The message is stored with escaped tags; DashboardTest shows them shown as bold.
		assertEquals("&lt;b&gt;Report&lt;/b&gt; what you see at your polling station.", s.dashboardMessage);
		assertEquals("imagepreview,categories,description,fetchingGps,save", s.cameraStages);
		assertEquals("Choose a category,Describe the event", s.cameraStagesTitle);
		assertEquals("800 600 on 0 50 on 5000 on", String.join(" ", s.imageWidth, s.imageHeight, s.lastKnownLocation,
				s.minAccuracy, s.maxAccuracy, s.locationInfo, s.locationInfoTimer, s.uploadNotification));
		assertEquals("Report election incidents with Election Watch Reporter", s.sharingMessage);
		// A finished sync leaves SYNC_ON_REQUEST at N and IS_SYNCED at Y.
		assertEquals("N Y null", s.syncOnRequest + " " + s.isSynced + " " + s.cityName);
	}

	@Test
	public void sameHashKeepsTablesUnlessSyncRequestedOrHashChanged() throws Exception {
		Sessions s = login();
		syncSettings();

		renameFirstCategory();
		// With IS_SYNCED at N but the hash unchanged, the sync leaves the edit in place and
		// IS_SYNCED stays N.
		s.SavePreferences("IS_SYNCED", "N");
		syncAndWait();
		assertEquals("Changed", firstCategory());
		assertEquals("N", new Sessions(app).isSynced);

		// A requested sync rewrites the tables, resets SYNC_ON_REQUEST to N and sets IS_SYNCED to
		// Y.
		s.SavePreferences("SYNC_ON_REQUEST", "Y");
		syncAndWait();
		assertEquals("Violence", firstCategory());
		assertEquals("N Y", new Sessions(app).syncOnRequest + " " + new Sessions(app).isSynced);

		renameFirstCategory();
		// A stored hash that differs from the server's also makes the sync rewrite the tables.
		s.SavePreferences("HASH", "an older hash");
		syncAndWait();
		assertEquals("Violence", firstCategory());
	}

	/** Starts ServiceSettings as its alarm does and waits for its fetch thread to end. */
	private static void syncAndWait() throws InterruptedException {
		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		// Joins every thread whose class name starts with ServiceSettings, such as its inner
		// classes, for up to 10 s each; if none is running it returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(ServiceSettings.class.getName())) {
				t.join(10000);
			}
		}
	}

	private void renameFirstCategory() {
		DBCategory cats = new DBCategory(app);
		cats.open();
		cats.db.execSQL("UPDATE cats SET name='Changed' WHERE id=1");
		cats.close();
	}

	private String firstCategory() {
		DBCategory cats = new DBCategory(app);
		cats.open();
		Cursor c = cats.getDashboardCategories();
		c.moveToFirst();
		String name = c.getString(1);
		c.close();
		cats.close();
		return name;
	}

	/** The rows of a cursor, each as its columns joined by spaces. */
	private static String rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		// moveToNext from before the first row visits every row; an empty cursor gives "[]".
		while (c.moveToNext()) {
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// getString turns numeric columns into text, so ids compare as strings.
				row.add(c.getString(i));
			}
			rows.add(String.join(" ", row));
		}
		c.close();
		return rows.toString();
	}
}
