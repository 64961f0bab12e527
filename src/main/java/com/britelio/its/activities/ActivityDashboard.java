/*
 * Dashboard screen. It publishes its main and loading layouts through static fields, runs the
 * session check and starts a DashboardThread to fetch and inflate data. The sync button marks a
 * requested, not-yet-synced state in preferences, replaces the running thread with a new one and
 * restarts the alarm on a background thread. onDestroy stops whichever thread is current at that
 * moment.
 */
package com.britelio.its.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.alarm.Alarm;
import com.britelio.its.dashboard.DashboardThread;
import com.britelio.its.library.Sessions;

public class ActivityDashboard extends ActivityBase {

	private Sessions sessions;
	private DashboardThread dashboardThread;
	private ImageButton sync;
	/**
	 * Static so that other code can reach these layouts without a reference to this activity; each
	 * onCreate overwrites them.
	 */
	public static LinearLayout mainLayout;
	public static LinearLayout loadingLayout;

	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dashboard);

	    mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
	    loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
	    sessions=new Sessions(this);
	    sync=(ImageButton)findViewById(R.id.sync);

	    /* Handles the Basic session variables and features */
	    baseActivityFunctions();

	    /* Sync Button */
	    sync();

	    /* Fetch and Inflate Dashboard Data */
		dashboardThread=new DashboardThread(this);
	}

	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // This is the latest thread, which may be one that the sync button created.
	   dashboardThread.stopThread();
	}

    /* Sync on user request */
    private void sync(){
    	// Looks up the same view that onCreate already stored in this field.
    	sync=(ImageButton)findViewById(R.id.sync);
    	sync.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Sessions sessions=new Sessions(ActivityDashboard.this);
    			sessions.SavePreferences("SYNC_ON_REQUEST","Y");
    			sessions.SavePreferences("IS_SYNCED","N");
    			// The old thread is told to stop before its replacement starts.
    			dashboardThread.stopThread();
    			dashboardThread=new DashboardThread(ActivityDashboard.this);
    			restartServices();
    			Toast.makeText(getApplicationContext(),"Sync Started... Please wait for few seconds", Toast.LENGTH_LONG).show();
    		}
    	});
    }

    /* Restart all service on user request */
    private void restartServices(){
    	// The alarm restart runs off the UI thread, with the stop before the start.
    	Thread thread=new Thread(){
			@Override
			public void run() {
				Alarm alarm=new Alarm(ActivityDashboard.this);
				alarm.stopAlarm();
				alarm.startAlarm();
			}
    	};
    	thread.start();
    }
}
