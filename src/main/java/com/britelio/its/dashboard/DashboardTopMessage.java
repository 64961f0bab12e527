/*
 * Sets the tab layout's top heading TextView from the session's topHeading, once, and only when
 * the topHeading resource flag is on. Null or empty text leaves the heading unchanged until a
 * later call finds a value.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.widget.TextView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

public class DashboardTopMessage 
{
	private Activity activity;
	private boolean isUpdated = false;
	private TextView tv;
	private Sessions sessions;
	private boolean fetchTopHeading;
	
	public DashboardTopMessage(Activity activity) 
	{
		this.activity = activity;
		// The heading view is taken from the static field once, here. A view assigned to that
		// field afterwards is not the one updated.
		tv = ActivityTabLayout.topHeading;
		fetchTopHeading = activity.getResources().getBoolean(R.bool.topHeading);
	}
	
	public void show() {
		if (fetchTopHeading == true) {
			if (isUpdated == false) {
				sessions = new Sessions(activity);
				String message = sessions.topHeading;
				if (message!=null && !message.equals("")) {
					tv.setText(message);
					isUpdated = true;
				}
			}
		}
	}
}
