/*
 * Reads capture records from the local geolog database and sends each one to the server together
 * with its GPS trail. The constructor runs the whole job at once, and only when the session
 * validates. For each cursor row it reads the capture fields, gathers that row's GPS readings
 * through a new TbGpsData and hands everything to an Upload. Upload's upload() returns at once and
 * finishes on its own thread.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

public class GetData {
	private Context context;
	private Sessions sessions;
	private DBGeolog db;
	private TbGpsData tb;
	
	public GetData(Context context, String imageName) {
		this.context = context;
		this.sessions = new Sessions(this.context);
		this.db = new DBGeolog(this.context);
		this.tb = new TbGpsData(this.context);
		
		// With no valid session nothing is read or sent, and the object does nothing more.
		if (sessions.validateSession()) {
			getRecord(imageName);
		} 
	}
	
	/**
	 * A null imageName selects every pending record; otherwise only the record captured under that
	 * name is read. Each row's upload is started here but runs in the background, so this method,
	 * including the database close, finishes before any server answer arrives.
	 */
	private void getRecord(String imageName) {
		Cursor cursor = null;
		try {
			db.open();
			if(imageName == null)
				cursor = db. selectPendingRecord();
			else
				cursor = db.getCapturedRecord(imageName);
			
			if(cursor.moveToFirst()) {
				do {
					 int id = cursor.getInt(cursor.getColumnIndex("_id"));
					 float lat = cursor.getFloat(cursor.getColumnIndex("lat"));
					 float lon = cursor.getFloat(cursor.getColumnIndex("lon"));
					 float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
					 float altitude = cursor.getFloat(cursor.getColumnIndex("altitude"));
					 String localImagePath = cursor.getString(cursor.getColumnIndex("localImagePath"));
					 String serverImageName = cursor.getString(cursor.getColumnIndex("serverImageName"));
					 String description = cursor.getString(cursor.getColumnIndex("description"));
					 String category = cursor.getString(cursor.getColumnIndex("category"));
					 String categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
					
					 String loginId = cursor.getString(cursor.getColumnIndex("loginId"));
					 String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
					 String capturedTimeStamp = cursor.getString(cursor.getColumnIndex("capturedTimeStamp"));
					 String gpsTimeStamp = cursor.getString(cursor.getColumnIndex("gpsTimeStamp"));
					 String mockEnabled = cursor.getString(cursor.getColumnIndex("mockEnabled"));
					 String mockApp = cursor.getString(cursor.getColumnIndex("mockApp"));
					 // The upload time is taken for each row separately, so records in one batch
					 // can carry different upload times.
					 String uploadTimeStamp = new UserFunctions(context).getDateTime();
					 
					 
					 // fresh buffers so each record carries only its own GPS data
					 tb = new TbGpsData(context);
					 // The row's _id links it to its GPS readings in the GPS database.
					 tb.getGpsData(id);
					 String latData = tb.latData();
					 String lonData = tb.lonData();
					 String accuData = tb.accuData();
					 String altData = tb.altData();
					 String gpsTimeStampData = tb.gpsTimeStampData();
					 String deviceTimeStampData = tb.deviceTimeStampData();
				     String satellitesData = tb.satellitesData();
					 String satellitesInFixData = tb.satellitesInFixData();
					 String timeToFix = tb.timeToFix();
					
					 
					 Upload uploadFolderImage = new Upload(context, serverImageName, localImagePath, category, categoryId, description, lat, lon, accuracy, altitude, loginId, sessionId, capturedTimeStamp, gpsTimeStamp, mockEnabled, mockApp, uploadTimeStamp, latData, lonData, accuData, altData, gpsTimeStampData, deviceTimeStampData, satellitesData, satellitesInFixData, timeToFix); 
					 uploadFolderImage.upload();
				} while (cursor.moveToNext());
			}
			
		 } finally {
	            if (cursor != null)
	                cursor.close();
	            // Closed on an exception too.
	            db.close();
	     }
	}
}
