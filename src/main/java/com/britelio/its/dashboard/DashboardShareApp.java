/*
 * Shows a share icon, hidden at construction, when the isSharingRequired resource flag is on and
 * the session holds a non-empty sharing message. Tapping the icon sends that message as plain text
 * through the system chooser. isUpdated is set only after the icon is wired, so with an empty
 * message the icon stays hidden and later calls retry.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

/**
 * Share app content with other mobile applications
 *
 */

public class DashboardShareApp {
	private Activity activity;
	private boolean isUpdated = false;
	private ImageView share;
	private Sessions sessions;
	
	public DashboardShareApp(Activity activity) 
	{
		this.activity = activity;
		share = (ImageView) activity.findViewById(R.id.share);
		share.setVisibility(View.GONE);
	}
	
	public void show() {
		if (activity.getResources().getBoolean(R.bool.isSharingRequired)){
			if (isUpdated == false) {
				sessions = new Sessions(activity);
				// Final so the click listener captures the value read here; later changes to the
				// session are not reflected in what is shared.
				final String message = sessions.sharingMessage;
				if (message!=null && !message.equals("")) {
					share.setVisibility(View.VISIBLE);
					share.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// This local Intent named share shadows the ImageView field inside the
							// handler.
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(android.content.Intent.EXTRA_TEXT, message);
							activity.startActivity(Intent.createChooser(share, "Share the app with your friends"));
						}
					});
					isUpdated = true;
				}
			}
		}
	}
}
