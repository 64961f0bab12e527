/*
 * Holds the accepted accuracy range, read once from the session, with 0 and 100 as the bounds when
 * unset, and tests readings against it.
 */
package com.britelio.its.library;

import android.content.Context;

public class MinMaxAccuracy {

	private Sessions sessions;
	private Context context;
	private int minAccuracy, maxAccuracy;
	
	public MinMaxAccuracy(Context context) {
		this.context = context;
		sessions = new Sessions(this.context);
		
		if(sessions.minAccuracy == null) {
			minAccuracy = 0;
		}
		else {
			// A non-numeric stored value makes parseInt throw NumberFormatException out of the
			// constructor.
			minAccuracy = Integer.parseInt(sessions.minAccuracy);
		}
		if(sessions.maxAccuracy == null) {
			maxAccuracy = 100;
		}
		else {
			maxAccuracy = Integer.parseInt(sessions.maxAccuracy);
		}		
	}
	
	public boolean isInRange(float accu) {
		// The reading is rounded before the inclusive check. With a maximum of 100, 100.4 passes,
		// while 100.5 rounds to 101 and fails.
		int accuracy = Math.round(accu);
		if(accuracy >= minAccuracy && accuracy <= maxAccuracy) {
			return true;
		}
		return false;
	}
	
	/**
	 * Minimum accuracy from session
	 * */
	public int minAccuracy() {
		return minAccuracy;
	}
	
	/**
	 * Maximum accuracy from session
	 * */
	public int maxAccuracy() {
		return maxAccuracy;
	}
}
