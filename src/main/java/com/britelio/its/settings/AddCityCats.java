package com.britelio.its.settings;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AddCityCats
 * 
 * This class handles the cityCat data from the json array and adds it to the
 * SQLite database.
 */
public class AddCityCats {

	// Context
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AddCityCats(Context context) {
		mContext = context;
	}

	/**
	 * Function loops through the json object and handles each row at a time
	 * which then calls the storeData function. The data includes all those
	 * fields which we receive as a json field cityCats from the server.
	 * 
	 * @param obj
	 */
	public void process(JSONObject obj) {
		// Any missing key or non-integer value stops the loop; links already inserted before the
		// failure remain.
		try {
			JSONObject json = obj.getJSONObject("jsonObject3");
			JSONArray cityCatsArray = json.getJSONArray("cityCats");
			// An empty array inserts nothing.
			if (cityCatsArray.length() == 0) {
			} else {
				for (int i = 0; i < cityCatsArray.length(); i++) {
					// Get cityCat's individual data
					JSONObject objCityCat = cityCatsArray.getJSONObject(i);
					int id = objCityCat.getInt("id");
					// Each row links one category id to one city id under its own id.
					int catId = objCityCat.getInt("catId");
					int cityId = objCityCat.getInt("cityId");
					storeData(id, catId, cityId);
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
	 * @param catId
	 * @param cityId
	 */
	private void storeData(int id, int catId, int cityId) {
		Cursor cursor = null;
		try {
			// Add to db
			DBCategory db = new DBCategory(mContext);
			db.open();
			db.insertCityCats(id, catId, cityId);
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
