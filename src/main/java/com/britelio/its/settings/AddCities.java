package com.britelio.its.settings;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AddCities
 * 
 * This class handles the city data from the json array and adds it to the
 * SQLite database.
 */
public class AddCities {

	// Context
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AddCities(Context context) {
		mContext = context;
	}

	/**
	 * Function loops through the json object and handles each row at a time
	 * which then calls the storeData function. The data includes all those
	 * fields which we receive as a json field cities from the server.
	 * 
	 * @param obj
	 */
	public void process(JSONObject obj) {
		// Any missing key or wrong type stops the loop; cities already inserted before the failure
		// remain.
		try {
			JSONObject json = obj.getJSONObject("jsonObject2");
			JSONArray citiesArray = json.getJSONArray("cities");
			// An empty array inserts nothing.
			if (citiesArray.length() == 0) {
			} else {
				for (int i = 0; i < citiesArray.length(); i++) {
					// Get city's individual data
					JSONObject objCity = citiesArray.getJSONObject(i);
					int id = objCity.getInt("id");
					String name = objCity.getString("name");
					// Coordinates are stored as the strings received, not parsed to numbers.
					String lat = objCity.getString("lat");
					String lon = objCity.getString("lon");
					storeData(id, name, lat, lon);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the data passed to the functions in sqlite.
	 * 
	 * @param id
	 * @param name
	 * @param lat
	 * @param lon
	 */
	private void storeData(int id, String name, String lat, String lon) {
		Cursor cursor = null;
		try {
			// Add to db
			DBCategory db = new DBCategory(mContext);
			db.open();
			db.insertCities(id, name, lat, lon);
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
