package com.britelio.its.camera;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.britelio.its.library.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays gps data and details about the current
 * location of the geolog, refreshed every second.
 * The class also collects up to 20 gps readings
 * with distinct accuracy in buildListData.
 *
 */
public class CameraGpsData {
	
	private Activity activity;

	private GPSTracker gps;
	
	private CameraLocationInfo cameraLocationInfo;

	public static ArrayList<HashMap<String, String>> buildListData = new ArrayList<HashMap<String, String>>();

	public static TextView tvLat;
	public static TextView tvLon;
	public static TextView tvAccu;
	public static TextView tvLocationInfo;
	public static float lat;
	public static float lon;
	public static float accu;
	public static float alt;
	public static String gpsDateTime;
	public static String deviceDateTime;
	
	private int satellites;
	private int satellitesInFix;
	private int timeToFix;

	public static int cityId;

	private Handler handler;
	private Thread thread;
	
	private int entryCount;
	public static float lastAccu;

	/**
	 * Creates the GPSTracker and shows the settings alert
	 * when no location is available.
	 * 
	 * @param activity
	 */
	public CameraGpsData(Activity activity) {
		this.activity = activity;
		gps = new GPSTracker(this.activity);
		cameraLocationInfo = new CameraLocationInfo(this.activity);
		if (!gps.canGetLocation()) {
			gps.showSettingsAlert();
		}
	}

	/**
	 * Updates the TextViews in the ActivityCamera layout with the
	 * current GPS data and location info.
	 */
	public void displayGpsData() {
		// The Runnable re-posts itself to this Handler, so it repeats on the UI thread roughly
		// every second; the Thread only starts that first post.
		handler = new Handler();
		thread = new Thread() {
			public void run() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Make sure you have the gps enabled on your phone.
						if (gps.canGetLocation()) {
							lat = gps.getLatitude();
							lon = gps.getLongitude();
							accu = gps.getAccuracy();
							alt = gps.getAltitude();
							gpsDateTime = gps.getGpsTime();
							deviceDateTime = gps.getdeviceTime();
							satellites = gps.getSatellites();
							satellitesInFix = gps.getSatellitesInFix();
							timeToFix = gps.getTimeToFix();
							
							cameraLocationInfo.setVars(lat, lon, accu, alt, gpsDateTime);
							
							tvLat.setText(String.valueOf(lat));
							tvLon.setText(String.valueOf(lon));
							tvAccu.setText(String.valueOf(accu));
							tvLocationInfo.setText(cameraLocationInfo.getLocationInfo());
							cityId = cameraLocationInfo.getCityId();
							
							putValuesInArrayList();
						} else {
							lat = 0;
							lon = 0;
							accu = 0;
							alt = 0;
							satellites = 0;
							satellitesInFix = 0;
							timeToFix = 0;
							gpsDateTime = "Not Available";
						}
						// Loops every seconds, to update the gpsTextView.
						handler.postDelayed(this, 1000);
					}
				});
			}
		};
		thread.start();
	} // end of displayGpsData()
	
	private void putValuesInArrayList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// A reading is kept only when its accuracy differs from the last kept one, so a steady fix
		// adds no duplicate rows.
		int retval = Float.compare(accu, lastAccu);
		if (retval != 0) {
			entryCount++;
			// entryCount keeps rising past 20 and is never reset here, so after 20 kept readings
			// nothing more is added until a new instance.
			if (entryCount <= 20) {
				map.put("lat", Float.toString(lat));
				map.put("lon", Float.toString(lon));
				map.put("accu", Float.toString(accu));
				map.put("alt", Float.toString(alt));
				map.put("gpsDateTime", gpsDateTime);
				map.put("deviceDateTime", deviceDateTime);
				map.put("satellites", Integer.toString(satellites));
				map.put("satellitesInFix", Integer.toString(satellitesInFix));
				map.put("timeToFix", Integer.toString(timeToFix));
				lastAccu = accu;
				buildListData.add(map);
			}
		}
	}

	/**
	 * Stops gps service and the update loop.
	 */
	public void stopGps() {
		gps.stopUsingGPS();
		// The thread has already ended after its single post, so the loop is held by the Handler
		// callback, not by the thread.
		thread.interrupt();
		handler.removeMessages(0);
		cameraLocationInfo.stopThread();
	}

	/**
	 * Restarts gps service.
	 */
	public void restartGps() {
		// A fresh GPSTracker and CameraLocationInfo replace the stopped ones before the loop
		// starts again.
		gps = new GPSTracker(activity);
		cameraLocationInfo = new CameraLocationInfo(activity);
		displayGpsData();
	}

}
