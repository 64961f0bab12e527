/*
 * Stores and reads GPS fixes linked to a geolog row in the gps_data table, using the db handle
 * inherited from DBManage. Only open() sets that handle, so callers must open the manager before
 * inserting or querying and close it afterwards.
 */
package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DBGps extends DBManage {

	private static final String DATABASE_TABLE = "gps_data";
	private static final String KEY_ROWID = "_id";
	private static final String KEY_GEOLOG_ID = "geologId";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LON = "lon";
	private static final String KEY_ACCURACY = "accuracy";
	private static final String KEY_ALTITUDE = "altitude";
	private static final String KEY_GPS_TIMESTAMP = "gpsTimeStamp";
	private static final String KEY_DEVICE_TIMESTAMP = "deviceTimeStamp";
	private static final String KEY_SATELLITES = "satellites";
	private static final String KEY_SATELLITES_IN_FIX = "satellitesInFix";
	private static final String KEY_TIME_TO_FIX = "timeToFix";

	private final Context context;

	/**
	 * The context goes to DBManage, which builds its open helper from it; opening the database is
	 * left to the caller.
	 */
	public DBGps(Context ctx) {
		super(ctx);
		context = ctx;
	}

	/*
	 * insert gps record
	 */
	public long insertRecord(float lat, float lon, float accuracy,
			float altitude, String gpsDT, String deviceDT, int satellites,
			int satellitesInFix, int timeToFix, int geologId) {

		// Every gps_data column except _id is declared not null, so all ten values are put. A null
		// gpsDT or deviceDT makes the insert return -1 instead of a row id.
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_GEOLOG_ID, geologId);
		initialValues.put(KEY_LAT, lat);
		initialValues.put(KEY_LON, lon);
		initialValues.put(KEY_ACCURACY, accuracy);
		initialValues.put(KEY_ALTITUDE, altitude);
		initialValues.put(KEY_GPS_TIMESTAMP, gpsDT);
		initialValues.put(KEY_DEVICE_TIMESTAMP, deviceDT);
		initialValues.put(KEY_SATELLITES, satellites);
		initialValues.put(KEY_SATELLITES_IN_FIX, satellitesInFix);
		initialValues.put(KEY_TIME_TO_FIX, timeToFix);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/*
	 * get gps data by geolog id
	 */
	public Cursor getGpsData(int geologId) {

		// The selection is built as text, so geologId 12 becomes geologId='12'. The cursor holds
		// every matching row, possibly none, and the caller must close it.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_GEOLOG_ID,
				KEY_LAT, KEY_LON, KEY_ACCURACY, KEY_ALTITUDE,
				KEY_GPS_TIMESTAMP, KEY_DEVICE_TIMESTAMP, KEY_SATELLITES,
				KEY_SATELLITES_IN_FIX, KEY_TIME_TO_FIX }, KEY_GEOLOG_ID + "='"
				+ geologId + "'", null, null, null, null);
	}
}
