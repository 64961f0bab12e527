package com.britelio.its.settings;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AddCats
 * 
 * This class handles the category data from the json array and adds it to the
 * SQLite database.
 */
public class AddCats {

	// Context
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AddCats(Context context) {
		mContext = context;
	}

	/**
	 * Function loops through the json object and handles each row at a time
	 * which then calls the storeData function. The data includes all those
	 * fields which we receive as a json field categories from the server.
	 * 
	 * @param obj
	 */
	public void process(JSONObject obj) {
		// Any missing key or wrong type stops the loop; categories already inserted before the
		// failure remain.
		try {
			JSONObject json = obj.getJSONObject("jsonObject1");
			JSONArray catsArray = json.getJSONArray("categories");
			// An empty array inserts nothing.
			if (catsArray.length() == 0) {
			} else {
				for (int i = 0; i < catsArray.length(); i++) {
					// Get category's individual data
					JSONObject objcat = catsArray.getJSONObject(i);
					// id is read as an int; the other fields are kept as strings exactly as
					// received.
					int id = objcat.getInt("id");
					String name = objcat.getString("name");
					String def = objcat.getString("def");
					String dash = objcat.getString("dash");
					storeData(id, name, def, dash);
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
	 * @param def
	 * @param dash
	 */
	private void storeData(int id, String name, String def, String dash) {
		Cursor cursor = null;
		try {
			// Add to db
			DBCategory db = new DBCategory(mContext);
			db.open();
			db.insertCats(id, name, def, dash);
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
