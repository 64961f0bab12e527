/*
 * Builds comma-terminated lists of the GPS readings stored for one capture, one list per reading
 * field. getGpsData fills the buffers from the GPS database, and the getters return the text
 * gathered so far. The buffers only grow, so calling getGpsData a second time on the same object
 * appends to the earlier lists.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBGps;

public class TbGpsData {
	private DBGps db;
	private Context context;
	
	/**
	 * All nine buffers get one value and one comma per cursor row, so they always hold the same
	 * number of entries and stay aligned by position.
	 */
	private StringBuilder latData = new StringBuilder();
	private StringBuilder lonData = new StringBuilder();
	private StringBuilder accuData = new StringBuilder();
	private StringBuilder altData = new StringBuilder();
	private StringBuilder gpsTimeStampData = new StringBuilder();
	private StringBuilder deviceTimeStampData = new StringBuilder();
	private StringBuilder satellitesData = new StringBuilder();
	private StringBuilder satellitesInFixData = new StringBuilder();
	private StringBuilder timeToFix = new StringBuilder();
	
	public TbGpsData(Context context) {
		this.context = context;
		this.db = new DBGps(this.context);
	}
	
	/**
	 * Two rows with lat 1.5 and 2.5 give a latData of "1.5,2.5," with a trailing comma; no rows
	 * leave every buffer empty, so the getters return "". The database is opened here, and the
	 * finally block closes it even when reading throws.
	 */
	public void getGpsData(int captureImageId){
		Cursor cursor = null;
		try {
			db.open();
			cursor = db.getGpsData(captureImageId);
		
			if(cursor.moveToFirst()) {
				do {
					latData.append(cursor.getFloat(cursor.getColumnIndex("lat")));
					lonData.append(cursor.getFloat(cursor.getColumnIndex("lon")));
					accuData.append(cursor.getFloat(cursor.getColumnIndex("accuracy")));
					altData.append(cursor.getFloat(cursor.getColumnIndex("altitude")));
					gpsTimeStampData.append(cursor.getString(cursor.getColumnIndex("gpsTimeStamp")));
					deviceTimeStampData.append(cursor.getString(cursor.getColumnIndex("deviceTimeStamp")));
					satellitesData.append(cursor.getInt(cursor.getColumnIndex("satellites")));
					satellitesInFixData.append(cursor.getInt(cursor.getColumnIndex("satellitesInFix")));
					timeToFix.append(cursor.getInt(cursor.getColumnIndex("timeToFix")));
					 
					latData.append(",");
					lonData.append(",");
					accuData.append(",");
					altData.append(",");
					gpsTimeStampData.append(",");
					deviceTimeStampData.append(",");
					satellitesData.append(",");
					satellitesInFixData.append(",");
					timeToFix.append(",");
				} while (cursor.moveToNext());
			}
		 } finally {
	            if (cursor != null)
	                cursor.close();
	            db.close();
	     }
	}
	
	public String latData(){
		return latData.toString();
	}
	
	
	public String lonData(){
		return lonData.toString();
	}
	
	
	public String accuData(){
		return accuData.toString();
	}
	
	public String altData(){
		return altData.toString();
	}
	
	public String gpsTimeStampData(){
		return gpsTimeStampData.toString();
	}
	
	public String deviceTimeStampData(){
		return deviceTimeStampData.toString();
	}
	
	
	public String satellitesData(){
		return satellitesData.toString();
	}
	
	public String satellitesInFixData(){
		return satellitesInFixData.toString();
	}
	
	public String timeToFix(){
		return timeToFix.toString();
	}
}
