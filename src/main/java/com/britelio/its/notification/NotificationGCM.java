package com.britelio.its.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;

/**
 * NotificationGCM
 * 
 * This class handles all the notifications received from the GCM server. The
 * notification is opened either in the inApp browser or in an external web
 * browser.
 */
public class NotificationGCM {
	// context
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public NotificationGCM(Context context) {
		this.context = context;
	}

	/**
	 * Entry method of the class. This method initializes all the values for
	 * setting up the notification and handles the Intents made for starting the
	 * activities on the click of the notification.
	 * 
	 * @param title
	 * @param content
	 * @param contentURL
	 */
	public void process(String title, String content, String contentURL) {

		// The notification is built before the URL check, but it is only posted when contentURL is
		// non-null; a null contentURL shows nothing.
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				title, System.currentTimeMillis());

		if (contentURL != null) {
			Intent intent = null;
			// The literal "inApp" selects the in-app browser; any other non-null value, including
			// an empty string, falls through to an external ACTION_VIEW of content.
			if (contentURL.equals("inApp") == true) {
				// open it in the inApp browser
				// Calls and opens ActivityTabLayout activity.
				intent = new Intent(context, ActivityTabLayout.class);
				intent.putExtra("notifyTag", "cloudMessage");
				// In both branches the address to open is taken from content, not from contentURL,
				// which only chooses where it opens.
				intent.putExtra("url", content);
				// Unique action so each pending intent is distinct
				intent.setAction(Long.toString(System.currentTimeMillis()));
			} else {
				intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(content));
			}

			// Request code 0 with no flags; the in-app branch relies on its timestamp action to
			// keep each pending intent distinct.
			PendingIntent pending = PendingIntent.getActivity(context, 0,
					intent, 0);

			// Setting the latest event information.
			String notifyTitle = context.getString(R.string.app_name);
			notification
					.setLatestEventInfo(context, notifyTitle, title, pending);

			// Sending the notification to the status bar
			notification.defaults |= Notification.DEFAULT_SOUND;
			// Posting with the fixed id 0 replaces any earlier cloud message still in the status
			// bar.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Notification ID is set to 0 because we just need a single
			// notification.
			nm.notify(0, notification);
		}

	}
}
