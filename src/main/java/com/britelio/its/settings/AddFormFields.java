package com.britelio.its.settings;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBForm;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AddFormFields
 * 
 * This class handles the form fields data from the json array and adds it to
 * the SQLite database.
 */
public class AddFormFields {

	// context
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AddFormFields(Context context) {
		mContext = context;
	}

	/**
	 * Function loops through the json array and handles each row at a time
	 * which then calls the storeData function. The data includes all those
	 * fields which we receive as a json field formFields from the server.
	 * 
	 * @param obj
	 */
	public void process(JSONObject obj) {
		// Any missing key or wrong type stops the loop; fields already inserted before the failure
		// remain.
		try {
			JSONObject json = obj.getJSONObject("jsonObject5");
			JSONArray array = json.getJSONArray("formFields");
			// An empty array inserts nothing.
			if (array.length() == 0) {
			} else {
				for (int i = 0; i < array.length(); i++) {
					// get the objects
					JSONObject jObject = array.getJSONObject(i);
					// id
					int id = jObject.getInt("id");
					int categoryId = jObject.getInt("categoryId");
					int groupId = jObject.getInt("groupId");
					String type = jObject.getString("type");
					String labelName = jObject.getString("labelName");
					// size must be an integer; a non-numeric value aborts the remaining rows.
					int size = jObject.getInt("size");
					storeData(id, categoryId, groupId, type, labelName, size);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the data passed to the functions in SQLite.
	 * 
	 * @param id
	 * @param categoryId
	 * @param groupId
	 * @param type
	 * @param labelName
	 * @param size
	 */
	private void storeData(int id, int categoryId, int groupId, String type,
			String labelName, int size) {
		Cursor cursor = null;
		try {
			// Add to db
			DBForm db = new DBForm(mContext);
			db.open();
			db.insertFormFields(id, categoryId, groupId, type, labelName, size);
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
