/*
 * Schedules and cancels three repeating service alarms through AlarmGenerator, which only
 * schedules a service that has no pending intent yet. Upload runs every minute from now, GPS every
 * minute but starting 30 seconds later so the two stay offset, and settings once a day.
 */
package com.britelio.its.alarm;

import android.app.Activity;

import com.britelio.its.services.ServiceGPS;
import com.britelio.its.services.ServiceSettings;
import com.britelio.its.services.ServiceUpload;

public class Alarm{
	
	private Activity activity;
		
	public Alarm(Activity activity){
		this.activity = activity;
	}
	
	public void startAlarm(){
		AlarmGenerator alarm = new AlarmGenerator(activity);
		
		// Intervals and start delays are in milliseconds, so 60 * 1000 is one minute.
		int upload = (60 * 1000);
		alarm.startAlarm(upload, 0, ServiceUpload.class);
		
		int gps = (60 * 1000);
		alarm.startAlarm(gps, 30 * 1000, ServiceGPS.class);
				
		int settings = (24 * 60 * 60 * 1000);
		alarm.startAlarm(settings, 0, ServiceSettings.class);
	}
	
	public void stopAlarm(){
		AlarmGenerator alarm = new AlarmGenerator(activity);
		alarm.stopAlarm(ServiceUpload.class);
		alarm.stopAlarm(ServiceGPS.class);
		alarm.stopAlarm(ServiceSettings.class);
	}

}
