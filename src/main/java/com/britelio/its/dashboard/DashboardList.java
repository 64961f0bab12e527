/*
 * Shows the list image, hidden at construction, once the session reports isSynced as "Y". It wires
 * the image to switch the parent tab layout to tab 2. isUpdated stops the listener from being
 * reattached on later show calls.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

public class DashboardList {
	private Activity activity;
	private boolean isUpdated = false;
	private ImageView list;
	private Sessions sessions;
	
	
	public DashboardList(Activity activity) {
		this.activity = activity;
		list = (ImageView) activity.findViewById(R.id.list);
		list.setVisibility(View.GONE);
	}
	
	public void show() {
		if (isUpdated == false) {
			sessions = new Sessions(activity);
			// Until the session says "Y", show does nothing and checks again on its next call.
			if (sessions.isSynced.equals("Y")) {
				list.setVisibility(View.VISIBLE);
				list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((ActivityTabLayout) activity.getParent()).switchTab(2);
					}
				});
				isUpdated = true;
			}	
		}
	}
}
