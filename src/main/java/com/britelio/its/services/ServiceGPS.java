package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.GPSTracker;
import com.britelio.its.library.Sessions;

/**
 * ServiceGPS
 * 
 * This background GPS service fetches the location and stores it in the
 * database. It stops once an accurate location is found or after 36 attempts
 * five seconds apart. It only proceeds if the user has logged in.
 */
public class ServiceGPS extends Service {
	// *******************************************************************
	// Variables
	// *******************************************************************

	private float lat;
	private float lon;
	private float accu;
	private float alt;

	private Thread th;
	private GPSTracker gps;
	private Handler handle;
	private DBGeolog db;
	/**
	 * Guards against starting a second polling loop while one is running; it is cleared on every
	 * path that stops the GPS.
	 */
	private Boolean isProcessing = false;

	// *******************************************************************
	// Service callbacks
	// *******************************************************************

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Initialise variables
		Sessions sessions = new Sessions(this);
		db = new DBGeolog(this);

		// If user has logged in then proceed to handle location else skip
		boolean validateSession = sessions.validateSession();
		// Nothing is read from the database or GPS when the session is not valid.
		if (validateSession == true) {
			handleZeroLatLon();
		}
	}

	// *******************************************************************
	// Custom functions
	// *******************************************************************

	/**
	 * Checks the database for records with zero latitude and longitude and
	 * starts fetching the location if there are any.
	 */

	private void handleZeroLatLon() {
		Cursor cursor = null;
		try {
			// Initialise variables
			db.open();
			cursor = db.latLonZero();
			if (cursor.moveToFirst()) {
				int totalRecords = cursor
						.getInt(cursor.getColumnIndex("totalRecords"));
				// Polling starts only when the query reports at least one row still lacking
				// coordinates.
				if (totalRecords > 0) {
					// If there are lat/long to be updated and we are not
					// processing any other background process
					// Then the code proceeds
					if (isProcessing == false) {
						isProcessing = true;
						getGps();
					}
				}
			}
			// Closed only when no exception occurs; the finally block closes just the cursor.
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets the coordinates from the GPS and stops if the session is no longer
	 * valid. This method also takes care of the accuracy and time of the gps
	 * coordinates.
	 */
	private void getGps() {
		// When location cannot be obtained, the flag is reset at once so a later start can try
		// again.
		gps = new GPSTracker(this);
		// Check if GPS enabled
		if (gps.canGetLocation) {
			// Create a handler.
			handle = new Handler();
			// Create a thread.
			th = new Thread() {
				// Create a counter.
				int i = 0;

				@Override
				public void run() {
					// Create a runnable.
					Runnable run = new Runnable() {
						@Override
						public void run() {
							i++;
							// get the coords.
							lat = gps.getLatitude();
							lon = gps.getLongitude();
							accu = gps.getAccuracy();
							alt = gps.getAltitude();

							// check the session
							Sessions sessions = new Sessions(ServiceGPS.this);
							boolean validateSession = sessions
									.validateSession();
							// A logged-out session stops the GPS without writing anything to the
							// database.
							if (validateSession == false) {
								gps.stopUsingGPS();
								isProcessing = false;
							} else {
								// Validate accuracy
								if (accu < 100) {
									updateDbAndStopGps();
								} else if (i == 36) {
									updateDbAndStopGps();
								}

								// Repeat itself if no valid answers
								if (accu >= 100 && i < 36) {
									handle.postDelayed(this, 5000);
								}
							}
						}
					};
					// use the handler to post it right away.
					handle.post(run);
				}
			};
			// Start the thread.
			th.start();
		} else {
			isProcessing = false;
		}
	}

	/**
	 * Updates the database with the latitude and longitude and also stops the
	 * GPS from continuing its services.
	 */
	private void updateDbAndStopGps() {
		// update db and stop gps
		updateGpsTimeStamp();
		gps.stopUsingGPS();
		isProcessing = false;
	}

	/**
	 * This method updates the database with the coordinates and the GPS time
	 * stamp.
	 */
	private void updateGpsTimeStamp() {
		db.open();
		// The time comes from the GPS tracker rather than the device clock.
		String currentDateTime = gps.getGpsTime();
		db.updateGpsTimeStamp(lat, lon, accu, alt, currentDateTime);
		db.close();
	}
}
