package com.britelio.its.dashboard;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.britelio.its.activities.ActivityDashboard;
import com.britelio.its.library.Sessions;

/**
 * Polls the session every 5 seconds until sync completes or the try limit is hit, then reveals the
 * dashboard.
 */
public class DashboardThread 
{	
	private Activity activity;
	private Handler handler;
	private Thread thread;
	private DashboardTopMessage dashboardTopMessage;
	private DashboardMessage dashboardMessage;
	private DashboardShareApp dashboardShareApp;
	private DashboardCategories dashboardCategories;
	private DashboardList dashboardList;
	
	
	public DashboardThread (Activity activity) {
		this.activity = activity;
		// Must run before any component shows, so the loading layout is visible first.
		switchOffLayout();
		dashboardTopMessage = new DashboardTopMessage(activity);
		dashboardMessage = new DashboardMessage(activity);
		dashboardShareApp = new DashboardShareApp(activity);
		dashboardCategories = new DashboardCategories(activity);
		dashboardList = new DashboardList(activity);
		thread();		
	}
	
	private void thread() {
		/*
		 * A new thread posts a runnable to the handler which runs
		 * every 5000 ms. As soon as the data is synced, all the
		 * components of dashboard layout will be updated accordingly.
		 */
		handler = new Handler();
		thread = new Thread() {
			
			int i = 0;
			@Override
			public void run() {
				Runnable runnable = new Runnable() {
					
					@Override
					public void run() {
						// The counter is only touched on the handler's thread, since every run is
						// posted there.
						i++;
						handleLayouts(i);
						// Reposting stops after noOfTries + 1 runs; at 12 tries that is about 60
						// seconds.
						if (i <= noOfTries) {
							handler.postDelayed(this, 5000);
						}
					}
				};
				handler.post(runnable);
			}
		};
		thread.start();
	}
	
	public void stopThread() {
		// Removes only messages with what=0; the posted runnable itself is not removed by this
		// call.
		handler.removeMessages(0);
		thread.interrupt();
	}
	
	/*
	 * If data is still not synced after noOfTries attempts,
	 * IS_SYNCED is forced to Y and the layout switches
	 * to the main layout.
	 */
	
	private int noOfTries = 12;
	
	private void handleLayouts(int i) {
		Sessions sessions = new Sessions(activity);
		// A null isSynced leaves the dashboard hidden, even after the try limit.
		if (sessions.isSynced != null) {
			if (sessions.isSynced.equals("Y")) {
				showDashboard();
			} else {
				// On the 12th run without sync, IS_SYNCED is saved as "Y" so the dashboard shows
				// anyway.
				if (i >= noOfTries) {
					sessions.SavePreferences("IS_SYNCED", "Y");
					showDashboard();
				}
			}
		}
	}
	
	/*
	 * Values stored in the session are used to populate
	 * dynamic labels and buttons.
	 * 
	 * For instance, the top heading is only set when a
	 * non-empty text is available, else it remains unchanged
	 */
	private void showDashboard() {
		dashboardTopMessage.show();
		dashboardMessage.show();
		dashboardShareApp.show();
		dashboardCategories.show();
		dashboardList.show();
		// Every component keeps its own isUpdated flag, so calling this on each later poll costs
		// little.
		switchOnLayout();
	}
	
	private void switchOnLayout() {
		ActivityDashboard.mainLayout.setVisibility(View.VISIBLE);
		ActivityDashboard.loadingLayout.setVisibility(View.GONE);
	}
	
	/*
	 * The loading layout is shown until the dashboard is ready
	 */
	
	private void switchOffLayout() {
		ActivityDashboard.loadingLayout.setVisibility(View.VISIBLE);
		ActivityDashboard.mainLayout.setVisibility(View.INVISIBLE);
	}
}
