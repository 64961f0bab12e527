/*
 * Looks up a place name and city id for the current position on a background thread, but only when
 * the session's location-info setting is "on". CameraGpsData passes each reading in through
 * setVars and then reads getLocationInfo and getCityId about once a second. The worker calls the
 * server at most once per interval, and only when MinMaxAccuracy accepts the accuracy. stopThread
 * ends the worker.
 */
package com.britelio.its.camera;

import android.content.Context;

import com.britelio.its.library.MinMaxAccuracy;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to fetches
 * location info based on lat lon
 * it also returns city id
 *
 */
public class CameraLocationInfo {

	private Context context;
	private Sessions sessions;
	private MinMaxAccuracy minMaxAccuracy;

	private int cityId;
	private String locationInfo;
	private int missCount;

	private float lat;
	private float lon;
	private float accu;
	private float alt;
	private String gpsTimeStamp;

	private JSONObject jsonObject;

	private Thread thread;

	public CameraLocationInfo(Context context) {
		this.context = context;
		sessions = new Sessions(this.context);
		minMaxAccuracy = new MinMaxAccuracy(this.context);

		// Without the setting no thread runs and jsonObject stays null, so getLocationInfo returns
		// "..." and getCityId returns 0.
		if (isEnabled()) thread();
	}
	
	private boolean isEnabled() {
		return sessions.locationInfo != null && sessions.locationInfo.equals("on");
	}

	public void setVars(float lat, float lon, float accu, float alt, String gpsTimeStamp) {
		this.lat = lat;
		this.lon = lon;
		this.accu = accu;
		this.alt = alt;
		this.gpsTimeStamp = gpsTimeStamp;
	}

	public String getLocationInfo() {
		// Null means no fetch has succeeded yet or the latest one failed, because fetchData clears
		// it before each request.
		if (jsonObject == null) {
			locationInfo = "...";
		}
		return locationInfo;
	}

	public int getCityId() {
		if (jsonObject == null) {
			// Counts calls in a row without data. At one call per second from CameraGpsData, the
			// last city id is kept for about 200 seconds before it falls back to 0.
			missCount += 1;
			if (missCount > 200) {
				cityId = 0;
			}
		} else {
			missCount = 0;
		}
		return cityId;
	}

	private void thread() {
		thread = new Thread() {
			public void run() {
				int time = 5000;
				try {
					if (sessions.locationInfoTimer == null) {
						time = 5000;
					} else {
						time = Integer.parseInt(sessions.locationInfoTimer);
					}
					// start at the full interval so the first fetch happens right away
					int count = time;
					// Ticks every 100 ms, so the default 5000 ms interval is 50 ticks. While
					// accuracy is out of range, count keeps growing, so the fetch runs on the
					// first tick that is in range. Interrupting the sleep ends the loop.
					while (true) {
						if (count >= time) {
							if (minMaxAccuracy.isInRange(accu)) {
								fetchData();
								count = 0;
							}
						}
						sleep(100);
						count += 100;
					}
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();
	}

	private void fetchData() {
		if (minMaxAccuracy.isInRange(accu)) {
			jsonObject = null;
			try {
				jsonObject = new UserFunctions(context)
						.fetchLocationInfo(lat, lon, accu,
								alt, gpsTimeStamp,
								sessions.loginId,
								sessions.sessionId);
				if (jsonObject != null) {
					locationInfo();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void locationInfo() {
		try {
			JSONArray jArray = jsonObject
					.getJSONObject("jsonObject1")
					.getJSONArray("location");
			// An empty array keeps the previous name and city id.
			if (jArray.length() != 0) {
				JSONObject locationObject = jArray.getJSONObject(0);
				locationInfo = locationObject.getString("name");
				cityId = locationObject.getInt("cityId");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stopThread() {
		if (isEnabled()) thread.interrupt();
	}

}
