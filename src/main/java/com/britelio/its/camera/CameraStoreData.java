/*
 * Saves one finished capture. It copies the position held by ActivityCamera and the values the
 * dialogs left in static fields, writes one geolog row, and links the readings CameraGpsData
 * collected to that row. It then hands the record to GetData under a generated server image name
 * and restarts the stages. All of this runs from the constructor, so creating the object is the
 * save.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.db.DBGps;
import com.britelio.its.library.Sessions;
import com.britelio.its.tamperGPS.MockLocations;
import com.britelio.its.upload.GetData;

import java.util.HashMap;

/**
 * This class saves data to it's respective database
 * tables.
 *
 */
public class CameraStoreData {


	private Activity activity;
	private String loginId;
	private String sessionId;
	private Sessions sessions;
	
	private float lat;
	private float lon;
	private float accuracy;
	private float altitude;
	private String gpsTimeStamp;
	private String capturedtimeStamp;
	private String serverImageName;

	public CameraStoreData(Activity activity) {
		this.activity = activity;
		
		sessions = new Sessions(this.activity);
		
		this.loginId = sessions.loginId;
		this.sessionId = sessions.sessionId;

		this.lat = ActivityCamera.lat;
		this.lon = ActivityCamera.lon;
		this.accuracy = ActivityCamera.accu;
		this.altitude = ActivityCamera.alt;
		this.gpsTimeStamp = ActivityCamera.gpsDateTime;
		this.capturedtimeStamp = ActivityCamera.capturedDateTime;
		// Joins the login id and the current milliseconds: login "42" at 123456 ms gives
		// "42_123456". getGeoLogRowId also uses this name as the key to find the row again.
		this.serverImageName = loginId + "_" + System.currentTimeMillis();
		storeData();
	}

	/**
	 * This method is called to save the tag, gps info
	 * and data from other dialogs to their respective
	 * database tables
	 */
	public void storeData() {
		// The geolog row must exist first, because storeInGpsDataTable looks up its _id by
		// serverImageName.
		storeInGeologTable();
		storeInGpsDataTable();
		new GetData(activity, serverImageName);

		String message = "Saving & Processing";
		Toast.makeText(
				activity.getApplicationContext(),
				message, Toast.LENGTH_SHORT).show();
		
		new CameraRestartStages(activity);
	}
	
	private void storeInGeologTable() {
		int attempt = 1;
		String category = CameraDialogCategory.category;
		String categoryId = CameraDialogCategory.categoryId;
		String imagePath = CameraStoreImage.imagePath;
		String description = CameraDialogDescription.description;
		
		String isMockEnabled; // whether mock location settings are on
		String mockApp; // if you had a mock app installed
		
		MockLocations mockLocations = new MockLocations(activity);
		
		isMockEnabled = mockLocations.isMockSettingsON();
		mockApp = mockLocations.areThereMockPermissionApps();

		// Null dialog values are stored as empty strings.
		if (category == null) category = "";
		if (categoryId == null) categoryId = "";
		if (description == null) description = "";
		DBGeolog db = new DBGeolog(activity);
		db.open();
		db.insertRecord(
				this.lat, 
				this.lon, 
				this.accuracy, 
				this.altitude, 
				imagePath,
				this.serverImageName,
				category,
				categoryId,
				description,
				this.loginId,
				this.sessionId,
				this.capturedtimeStamp,
				this.gpsTimeStamp,
				isMockEnabled,
				mockApp,
				"pending",
				attempt);
		db.close();
	}
	
	private void storeInGpsDataTable() {
		int geologId = getGeoLogRowId(this.serverImageName);
		DBGps db = new DBGps(activity);
		db.open();
		
		// Each map holds the strings that CameraGpsData wrote, and they are parsed back into
		// numbers here. Every reading is stored with the same geologId.
		if (CameraGpsData.buildListData.size() != 0) {
			for (HashMap<String,String> map : CameraGpsData.buildListData) {
				float latData = Float.parseFloat(map.get("lat"));
				float lonData = Float.parseFloat(map.get("lon"));
				float accData = Float.parseFloat(map.get("accu"));
				float altData = Float.parseFloat(map.get("alt"));
				String gpsDT = map.get("gpsDateTime");
				String deviceDT = map.get("deviceDateTime");
				int satellites = Integer.parseInt(map.get("satellites"));	
				int satellitesInFix = Integer.parseInt(map.get("satellitesInFix"));
				int timeToFix = Integer.parseInt(map.get("timeToFix"));
				
				db.insertRecord(
						latData, 
						lonData, 
						accData,
						altData,
						gpsDT,
						deviceDT,
						satellites,
						satellitesInFix,
						timeToFix,
						geologId);
			}
			// Clearing the shared list stops these readings from being stored again with the next
			// capture.
			CameraGpsData.buildListData.clear();
		}
		
		db.close();
	}
	
	private int getGeoLogRowId(String name) {
		int geologId = 0;
		Cursor cursor = null;
		try {
			DBGeolog db = new DBGeolog(activity);
			db.open();
			cursor = db.getRowId(name);
			if (cursor.moveToFirst()) {
				// The id stays 0 when no row matches, and the gps rows are then stored with
				// geologId 0. The finally block closes the cursor even if the query throws.
				geologId = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			db.close();
		} finally {
			if (cursor != null ) {
				cursor.close();
			}
		}
		
		return geologId;
	}

}
