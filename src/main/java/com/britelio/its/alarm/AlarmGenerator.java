package com.britelio.its.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmGenerator {
	
	private Activity activity;
	
	public AlarmGenerator(Activity activity){
		this.activity = activity;
	}
	
	/**
     * This method set alarm
     * 
     * repeatTime = how frequently alarm should call the service
     * addTime = how much time you want to extend alarm delay
     * serviceClass = which service will be called by the pendingIntent 
     */
	public void startAlarm(int repeatTime, int addTime, Class<?> serviceClass){
        
        // create intent which triggers the given service
		Intent myIntent = new Intent(activity.getApplicationContext(), serviceClass);
		
		//check if pending intent is already running or not, before the line below makes it
        boolean alarmUp = (PendingIntent.getService(activity.getApplicationContext(), 0, myIntent, PendingIntent.FLAG_NO_CREATE) != null);

		// Request code 0 and no flags; the service class in the intent is what tells these pending
		// intents apart.
		PendingIntent pendingIntent = PendingIntent.getService(activity.getApplicationContext(), 0, myIntent, 0);
        // The alarm is only scheduled when the lookup above returns null; if a matching pending
        // intent exists, the call does nothing.
        if(!alarmUp){
        	
	        // Get the AlarmManager service
	        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	        
	        Calendar calendar = Calendar.getInstance();
	       
	        /*
	         * First call addTime milliseconds from now, then every
	         * repeatTime milliseconds.
	         */
	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() +
	                      addTime, repeatTime, pendingIntent);
		}
	}
	
	/**
	 * Rebuilds the same intent and request code used when starting, so cancel matches the
	 * scheduled pending intent for this service; the pending intent is cancelled too, so the
	 * next startAlarm schedules it again.
	 */
	public void stopAlarm(Class<?> serviceClass){
        
        Intent myIntent = new Intent(activity.getApplicationContext(), serviceClass);
       
        PendingIntent pendingIntent = PendingIntent.getService(activity.getApplicationContext(), 0, myIntent, 0);
 
        // Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
	}

}
