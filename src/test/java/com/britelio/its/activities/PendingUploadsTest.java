/*
 * Checks the Pending tab's list. It shows ten records a page, newest first, with next, prev and
 * refresh, and it has an empty state. Records are written straight into the local database with
 * saveRecord. One record is then marked uploaded so that it leaves the pending set.
 */
package com.britelio.its.activities;

import static com.britelio.its.services.ServiceUploadTest.saveRecord;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.support.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PendingUploadsTest extends AppTestCase {

	private ActivityPendingUploads pendingTab() {
		ActivityTabLayout tabs = launch();
		// Clicks the fourth child of the tab widget, the Pending tab, as a user would, rather than
		// switching tabs in code.
		tabs.getTabWidget().getChildAt(3).performClick();
		return (ActivityPendingUploads) tabs.getCurrentActivity();
	}

	private static String row(ListView list, int position, int field) {
		// A fresh row view is built for every read, so no check depends on a recycled view.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(field)).getText().toString();
	}

	private static void click(ActivityPendingUploads pending, int button) {
		pending.findViewById(button).performClick();
	}

	@Test
	public void showsTenNewestAPageWithPrevNextAndRefresh() throws Exception {
		String sessionId = login().sessionId;
		for (int i = 1; i <= 13; i++) {
			// A latitude of i + 0.5 makes each record recognisable in its title; record 13 shows
			// Lat=13.5.
			String name = saveRecord(app, i + 0.5f, sessionId, 1);
			if (i == 5) {
				DBGeolog db = new DBGeolog(app);
				db.open();
				// With record 5 uploaded, 12 records stay pending: 13 down to 6, and 4 down to 1.
				db.updateRecord(name); // uploaded: no longer pending
				db.close();
			}
		}

		ActivityPendingUploads pending = pendingTab();
		ListView list = pending.findViewById(R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		// Page one holds the ten newest pending records: 13.5 down to 6.5, then 4.5, then 3.5 at
		// position 9, since 5.5 is no longer pending.
		assertEquals("Lat=13.5 Lon=2.25 Accuracy=5.0", row(list, 0, R.id.title));
		assertEquals("Lat=3.5 Lon=2.25 Accuracy=5.0", row(list, 9, R.id.title));
		assertEquals("Violence", row(list, 0, R.id.description));
		assertEquals("2024-05-01 10:00:00", row(list, 0, R.id.timeStamp));
		View first = list.getAdapter().getView(0, null, list);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
		// The thumbnail must come out at 100 by 75 pixels under the bounds the adapter reads from
		// resources.
		assertEquals("100x75", thumbnail.getWidth() + "x" + thumbnail.getHeight());

		click(pending, R.id.next);
		// Page two holds the two remaining records, 2.5 and 1.5, so position 1 shows 1.5.
		assertEquals("Showing page-2 of 2", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Lat=1.5 Lon=2.25 Accuracy=5.0", row(list, 1, R.id.title));

		click(pending, R.id.prev);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Lat=13.5 Lon=2.25 Accuracy=5.0", row(list, 0, R.id.title));

		// A record saved after the list was drawn appears only on refresh, at the top as the
		// newest.
		saveRecord(app, 20.5f, sessionId, 1);
		click(pending, R.id.refresh);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Lat=20.5 Lon=2.25 Accuracy=5.0", row(list, 0, R.id.title));
	}

	@Test
	public void withoutPendingRecordsSaysSoAndOffersNoPaging() throws Exception {
		login();
		ActivityPendingUploads pending = pendingTab();

		assertEquals("No Pending Records to Upload", ((TextView) pending.findViewById(R.id.noRecords)).getText().toString());
		// With nothing pending, the heading and both paging buttons are taken out of the layout,
		// not just hidden.
		assertEquals(View.GONE, pending.findViewById(R.id.heading).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.next).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.prev).getVisibility());
	}
}
