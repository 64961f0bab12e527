/*
 * Records captured geotagged images in the geolog table and serves their upload queue: insert,
 * lookup by server image name, pending selection, paging, counts, and status and attempt updates.
 * Read queries are limited to the loginId taken from the session when the object is built, so a
 * new login needs a new instance. Rows stored with lat 0 are treated as lacking a location:
 * updateGpsTimeStamp fills them in, and getCapturedRecord and selectPendingRecord skip them.
 */
package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britelio.its.library.Sessions;

public class DBGeolog extends DBManage {

	public DBGeolog(Context ctx) {
		super(ctx);
		context = ctx;	
		Sessions sessions = new Sessions(context);
		// Captured once at construction and used by every login-scoped query in this class.
		loginId = sessions.loginId;
	}

	private final Context context;
	private String loginId;

	private static final String DATABASE_TABLE = "geolog";
	private static final String KEY_ROWID = "_id", 
			KEY_LAT = "lat", KEY_LON = "lon", 
			KEY_ACCURACY = "accuracy",
			KEY_LOCAL_IMAGE_PATH = "localImagePath",
			KEY_SERVER_IMAGE_NAME = "serverImageName", 
			KEY_DESCRIPTION = "description",
			KEY_LOGIN_ID = "loginId", 
			KEY_SESSION_ID = "sessionId",
			KEY_CATEGORY = "category",
			KEY_CATEGORY_ID = "categoryId",
			KEY_CAPTURED_TIMESTAMP = "capturedTimeStamp", 
			KEY_GPS_TIMESTAMP = "gpsTimeStamp",
			KEY_MOCK_ENABLED = "mockEnabled",
			KEY_MOCK_APP = "mockApp",
			KEY_STATUS = "status",
			KEY_ATTEMPT = "attempt", KEY_ALTITUDE = "altitude";

	/**
	 * The loginId parameter shadows the field, and the argument is what gets stored. It must match
	 * the session login for the row to appear in this class's queries.
	 */
	public long insertRecord(float lat, float lon, float accuracy, float altitude, 
			String localImagePath, String serverImageName, String category, String categoryId, String description, 
			String loginId, String sessionId, String capturedTimeStamp, String gpsTimeStamp, 
			String mockEnabled, String mockApp, String status, int attempt) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_LAT, lat);
		initialValues.put(KEY_LON, lon);
		initialValues.put(KEY_ACCURACY, accuracy);
		initialValues.put(KEY_ALTITUDE, altitude);
		initialValues.put(KEY_LOCAL_IMAGE_PATH, localImagePath);
		initialValues.put(KEY_SERVER_IMAGE_NAME, serverImageName);
		initialValues.put(KEY_CATEGORY, category);
		initialValues.put(KEY_CATEGORY_ID, categoryId);
		initialValues.put(KEY_DESCRIPTION, description);
		initialValues.put(KEY_LOGIN_ID, loginId);
		initialValues.put(KEY_SESSION_ID, sessionId);
		initialValues.put(KEY_CAPTURED_TIMESTAMP, capturedTimeStamp);
		initialValues.put(KEY_GPS_TIMESTAMP, gpsTimeStamp);
		initialValues.put(KEY_MOCK_ENABLED, mockEnabled);
		initialValues.put(KEY_MOCK_APP, mockApp);
		initialValues.put(KEY_STATUS, status);
		initialValues.put(KEY_ATTEMPT, attempt);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/*
	 * Update status from pending to complete
	 */
	public boolean updateRecord(String image) {
		ContentValues args = new ContentValues();
		args.put(KEY_STATUS, "complete");
		// Marks every row with this server image name as "complete", which removes it from all
		// pending queries. Returns true when at least one row changed.
		return db.update(DATABASE_TABLE, args, KEY_SERVER_IMAGE_NAME + "=?", new String[] { String.valueOf(image) }) > 0;
	}
	
	public Cursor getCapturedRecord (String imageName) {
		// Returns the row only while it is pending, has a nonzero lat, and belongs to the current
		// login.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_LAT,
				KEY_LON, KEY_ACCURACY, KEY_ALTITUDE, KEY_LOCAL_IMAGE_PATH, KEY_SERVER_IMAGE_NAME, KEY_DESCRIPTION,
				KEY_LOGIN_ID, KEY_SESSION_ID, KEY_CATEGORY, KEY_CATEGORY_ID, KEY_CAPTURED_TIMESTAMP, KEY_GPS_TIMESTAMP, KEY_MOCK_ENABLED,
				KEY_MOCK_APP, KEY_STATUS, KEY_ATTEMPT }, KEY_STATUS + "='pending' AND " + KEY_LAT + "!=0 AND " 
				+ KEY_LOGIN_ID + "=? AND " + KEY_SERVER_IMAGE_NAME + "=?", new String[] { String.valueOf(loginId), String.valueOf(imageName) }, null, null, null);
	}

	/*
	 * Extract one random pending record with less than 12 attempts
	 * to send to server.
	 */
	public Cursor selectPendingRecord() {
		// The orderBy text produces "ORDER BY RANDOM() LIMIT 1", so one eligible row is picked at
		// random. Rows whose attempt count has reached 12 are never chosen.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_LAT,
				KEY_LON, KEY_ACCURACY, KEY_ALTITUDE, KEY_LOCAL_IMAGE_PATH, KEY_SERVER_IMAGE_NAME, KEY_DESCRIPTION,
				KEY_LOGIN_ID, KEY_SESSION_ID, KEY_CATEGORY, KEY_CATEGORY_ID, KEY_CAPTURED_TIMESTAMP, KEY_GPS_TIMESTAMP, KEY_MOCK_ENABLED,
				KEY_MOCK_APP, KEY_STATUS, KEY_ATTEMPT }, KEY_STATUS + "='pending' AND " + KEY_LAT + "!=0 AND " 
				+ KEY_LOGIN_ID + "=? AND " + KEY_ATTEMPT + "< 12", new String[] { String.valueOf(loginId) }, null, null, " RANDOM() LIMIT 1");
	}
	
	public Cursor select10PendingRecords(int limit, int pCounter) {
		// pCounter is a 1-based page number. For example, limit 10 and pCounter 3 give offset 20,
		// and "LIMIT 20 ,10" returns rows 21 to 30, newest first by _id.
		int limitValue = pCounter * limit - limit;
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_LAT,
				KEY_LON, KEY_ACCURACY, KEY_LOCAL_IMAGE_PATH, KEY_SERVER_IMAGE_NAME, KEY_DESCRIPTION,
				KEY_LOGIN_ID, KEY_SESSION_ID, KEY_CATEGORY, KEY_CATEGORY_ID, KEY_CAPTURED_TIMESTAMP, KEY_GPS_TIMESTAMP,
				KEY_STATUS, KEY_ATTEMPT }, KEY_STATUS + "='pending' AND " + KEY_LOGIN_ID + "=?", new String[] { String.valueOf(loginId) }, null, null, KEY_ROWID + " DESC LIMIT "+limitValue+" ," + limit);
	}
	
	public boolean updateGpsTimeStamp(float lat, float lon, float accuracy, float altitude, String gpsTimeStamp) {
		ContentValues args = new ContentValues();
		args.put(KEY_LAT, lat);
		args.put(KEY_LON, lon);
		args.put(KEY_ACCURACY, accuracy);
		args.put(KEY_ALTITUDE, altitude);
		args.put(KEY_GPS_TIMESTAMP, gpsTimeStamp);
		// Fills the location into every row whose lat is 0, with no login filter. Returns true
		// when any row changed.
		return db.update(DATABASE_TABLE, args, KEY_LAT + "=0", null) > 0;
	}

	public Cursor countPendingRecords() {
		return db.rawQuery("SELECT COUNT(*) as totalRecords FROM " + DATABASE_TABLE + " WHERE "+ KEY_STATUS + "='pending' AND " 
				+ KEY_LOGIN_ID + "=?", new String[] { String.valueOf(loginId) });
	}

	public Cursor latLonZero() {
		// '0' is compared against the REAL lat column, whose affinity turns it into 0. The result
		// counts this login's rows still waiting for a location.
		return db.rawQuery("SELECT COUNT(*) as totalRecords FROM " + DATABASE_TABLE + " WHERE "+ KEY_LAT + "='0' AND " 
				+ KEY_LOGIN_ID + "=?", new String[] { String.valueOf(loginId) });
	}

	public Cursor getRowId(String imageName) {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID }, KEY_SERVER_IMAGE_NAME + "=?", new String[] { String.valueOf(imageName) }, null, null, null);
	}

	public boolean updateAttempt(String serverImageName, int attempt) {
		ContentValues args = new ContentValues();
		// Stores the caller's current count plus one. For example, passing 11 stores 12, after
		// which selectPendingRecord no longer picks the row.
		args.put(KEY_ATTEMPT, attempt + 1);
		return db.update(DATABASE_TABLE, args, KEY_SERVER_IMAGE_NAME + "=?",
				new String[] { String.valueOf(serverImageName) }) > 0;
	}
}
