package com.britelio.its.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

/**
 * NotificationUpload
 * 
 * This notification is triggered once the report with an image of the category
 * is uploaded in the background to the server.
 */
public class NotificationUpload {
	// context
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public NotificationUpload(Context context) {
		this.context = context;
	}

	/**
	 * Entry method of the class. This method initializes all the values for
	 * setting up the notification and handles the Intents made for starting the
	 * activities on the click of the notification.
	 * 
	 * @param itemId
	 * @param msg
	 */
	public void process(String itemId, String msg) {
		// Nothing is shown unless the stored upload setting is exactly "on"; a missing or other
		// value skips the notification.
		Sessions sessions = new Sessions(context);
		String nStatus = sessions.uploadNotification;
		if (nStatus == null) {
			// nop
		} else if (nStatus.equals("on")) {
			// The item id doubles as the notification id, so each upload gets its own entry; a
			// non-numeric itemId throws NumberFormatException to the caller.
			int notifyId = Integer.parseInt(itemId);
			String title = context.getString(R.string.app_name);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher,
					title, System.currentTimeMillis());

			Intent intent = new Intent(context, ActivityTabLayout.class);
			intent.putExtra("notifyTag", "uploaded");
			// The timestamp action keeps this intent from matching an older one, so
			// FLAG_UPDATE_CURRENT does not overwrite the extras of another upload's pending
			// intent.
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pending = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Setting the latest event information.
			notification.setLatestEventInfo(
					context.getApplicationContext(), title, msg, pending);
			// Sound only, unlike the cloud message, which also vibrates.
			notification.defaults |= Notification.DEFAULT_SOUND;
			nm.notify(notifyId, notification);
		}

	}
}
