/*
 * Checks the Home tab that ActivityDashboard shows under Robolectric. Logged in and synced, it
 * shows the heading, a message that starts in bold, a share button and category buttons two to a
 * row; without a sync it stays on the loading layout until the sync button is used. Each test sets
 * the app state first (login, settings sync, database edits) and only then launches, so the
 * dashboard builds from that state. home() launches and waits for the main layout, and buttons()
 * turns the button table into a string such as "[[a, b], [c]]" to compare.
 */
package com.britelio.its.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.britelio.its.activities.ActivityDashboard;
import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;
import com.britelio.its.library.Sessions;
import com.britelio.its.support.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DashboardTest extends AppTestCase {

	/** Opens the Home tab of a logged-in, synced launch and waits until it leaves the loading layout. */
	private Activity home() {
		ActivityTabLayout tabs = launch();
		Activity home = tabs.getCurrentActivity();
		assertTrue(home instanceof ActivityDashboard);
		// Waits rather than asserting at once, because the main layout starts invisible and only
		// turns visible later, as the sync test below shows.
		waitUntil("the dashboard", () -> home.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
		return home;
	}

	@Test
	public void showsHeadingMessageShareAndDashboardCategoriesTwoToARowWithOthers() throws Exception {
		login();
		syncSettings();
		Activity home = home();

		assertEquals(View.GONE, home.findViewById(R.id.loadingLayout).getVisibility());
		// The heading sits in the parent tab activity, not in the dashboard, so it is looked up
		// through getParent().
		assertEquals("Election Watch", ((TextView) home.getParent().findViewById(R.id.top_heading)).getText().toString());
		TextView message = (TextView) home.findViewById(R.id.message);
		assertEquals("Report what you see at your polling station.", message.getText().toString());
		// Characters 0 to 6 cover "Report", which the synced message wraps in escaped b tags (see
		// SettingsSyncTest); a bold StyleSpan there shows the tags became real formatting.
		StyleSpan[] bold = ((Spanned) message.getText()).getSpans(0, 6, StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.share).getVisibility());
		// The synced table has six categories but only three dashboard ones, so the fourth slot
		// holds Others.
		assertEquals("[[Violence, Vote buying], [Intimidation, Others]]", buttons(home));
	}

	@Test
	public void noOthersButtonWithThreeCategories() throws Exception {
		login();
		syncSettings();
		DBCategory db = new DBCategory(app);
		db.open();
		// Keeping only ids 1 to 3, the three dashboard categories, leaves nothing for Others to
		// stand for.
		db.db.execSQL("DELETE FROM cats WHERE id > 3");
		db.close();

		// home() runs after the delete, so the dashboard builds from the trimmed table.
		assertEquals("[[Violence, Vote buying], [Intimidation]]", buttons(home()));
	}

	/** The texts of the category buttons, row by row. */
	private static String buttons(Activity home) {
		TableLayout table = (TableLayout) home.findViewById(R.id.tableLayout);
		List<List<String>> rows = new ArrayList<List<String>>();
		// Casts each child to TableRow and each cell to TextView, so any other view type in the
		// table throws ClassCastException.
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			List<String> texts = new ArrayList<String>();
			for (int b = 0; b < row.getChildCount(); b++) {
				texts.add(((TextView) row.getChildAt(b)).getText().toString());
			}
			rows.add(texts);
		}
		return rows.toString();
	}

	@Test
	public void loadsUntilSyncedAndTheSyncButtonRequestsASyncThatShowsTheDashboardAfterTwelveTries() throws Exception {
		login();
		Activity home = launch().getCurrentActivity();
		// No settings sync has run, so 70 simulated seconds of idling must still leave the loading
		// layout up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		assertEquals(View.VISIBLE, home.findViewById(R.id.loadingLayout).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.mainLayout).getVisibility());

		home.findViewById(R.id.sync).performClick();
		assertEquals("Sync Started... Please wait for few seconds", ShadowToast.getTextOfLatestToast());
		// Fresh Sessions objects read the stored values: the click set SYNC_ON_REQUEST to Y while
		// IS_SYNCED stays N.
		assertEquals("Y N", new Sessions(app).syncOnRequest + " " + new Sessions(app).isSynced);
		// The switch to the main layout must come after 50 and within 60 simulated seconds of the
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.mainLayout).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainLayout).getVisibility());
		assertEquals("Y", new Sessions(app).isSynced);
	}
}
