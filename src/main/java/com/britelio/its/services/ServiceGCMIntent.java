package com.britelio.its.services;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.britelio.its.gcm.CommonUtilities;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;
import com.britelio.its.notification.NotificationGCM;

/**
 * ServiceGCMIntent
 * 
 * The push service that PushLibraryBroadcastReceiver names: it sends a new
 * registration id to the server and turns each push message into a
 * notification. A message carries the extras title, content and url.
 */
public class ServiceGCMIntent extends GCMBaseIntentService {

	public ServiceGCMIntent() {
		// The base class gets the sender id the service registers with.
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Sessions sessions = new Sessions(context);
		// The stored login and session ids are sent along with the new registration id.
		new UserFunctions(context).registerGCM(registrationId, sessions.loginId, sessions.sessionId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A missing extra comes back null and is passed on as null.
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String url = intent.getStringExtra("url");
		// The content is both broadcast on screen and turned into a notification.
		CommonUtilities.displayMessage(context, content);
		new NotificationGCM(context).process(title, content, url);
	}
}
