package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.britelio.its.db.DBCategory;
import com.britelio.its.gcm.GCM;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;
import com.britelio.its.settings.AddCats;
import com.britelio.its.settings.AddCities;
import com.britelio.its.settings.AddCityCats;
import com.britelio.its.settings.AddFormFields;
import com.britelio.its.settings.AddToSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ServiceSettings
 * 
 * This Background service fetches the settings of the app from the server and,
 * whenever they have changed, stores them on the user's mobile device. The data
 * includes categories, cities, form fields and other settings for the app.
 */
public class ServiceSettings extends Service {
	// *******************************************************************
	// Variables
	// *******************************************************************
	private String hash;
	private JSONObject obj;
	private Sessions session;

	// *******************************************************************
	// Service callbacks
	// *******************************************************************

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Initialise variables
		session = new Sessions(this);

		// If user has logged in i.e if their login data is stored, then proceed
		// else skip.
		boolean validateSession = session.validateSession();
		// Settings fetch and push registration both need a logged-in session; otherwise the start
		// does nothing.
		if (validateSession == true) {
			threadToFetchServerData();
			new GCM(this); // new GCM registration
		}
	}

	// *******************************************************************
	// Custom functions
	// *******************************************************************
	/**
	 * Thread that fetches the settings of our app from the server and checks
	 * the hash to decide whether they have to be stored.
	 */
	private void threadToFetchServerData() {
		// The network call runs on its own thread so the service's onStart does not block on the
		// server.
		Thread webservices = new Thread() {
			@Override
			public void run() {
				fetchData();
			}
		};
		webservices.start();
	}

	/**
	 * Method to call the UserFunctions and fetch the app settings from the
	 * server. (UserFunctions are the webservices functions which are stored to
	 * carry out all web service operations from the application)
	 * Synchronized, so fetch threads of two quick starts take turns with the shared fields and
	 * tables.
	 */
	private synchronized void fetchData() {
		try {
			// Cleared first so a failed fetch cannot reuse a previous response in checkHash or
			// dropCreateTables.
			obj = null;
			UserFunctions userFunction = new UserFunctions(this);
			obj = userFunction.fetchSettings(session.loginId,
					session.sessionId);

			// proceed and store data once response received
			if (obj != null) {
				checkHash();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hash received from the server is compared with the one stored in the
	 * Sessions. If the hash is different, or a sync was requested, the data
	 * saved to the SQLite db is updated.
	 */
	private void checkHash() {
		try {
			JSONObject json = obj.getJSONObject("jsonObject6");
			JSONArray hashArray = json.getJSONArray("hash");
			// An empty hash array leaves the local data untouched.
			if (hashArray.length() == 0) {
			} else {
				hash = null;
				// Get the hash
				JSONObject hashObject = hashArray.getJSONObject(0);
				hash = hashObject.getString("name");
				// Update the data if the hash is new or differs, or if a sync
				// was requested.
				Sessions session = new Sessions(this);
				String hashExisting = session.hash;
				// Data is rebuilt when no hash is stored, when the hash differs, or when
				// SYNC_ON_REQUEST is missing or "Y"; only a matching hash with another value skips
				// it.
				if (hashExisting == null) {
					dropCreateTables();
				} else if (hashExisting.equals(hash) == false) {
					dropCreateTables();
				} else {
					if (session.syncOnRequest == null) {
						dropCreateTables();
					} else if (session.syncOnRequest.equals("Y")) {
						dropCreateTables();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In case we get a new hash this method is called to drop and create new
	 * tables and also to reset the variables to store them in the Sessions.
	 */
	private void dropCreateTables() {
		Cursor cursor = null;
		try {
			// Drop and create tables
			DBCategory db = new DBCategory(this);
			db.open();
			// Tables are recreated before refilling so rows from older settings are not kept
			// alongside new ones.
			db.dropAndCreateCategoriesTable();
			db.close();

			// Add the json fields to individual classes for storing
			AddCats cats = new AddCats(this);
			cats.process(obj);
			AddCities cities = new AddCities(this);
			cities.process(obj);
			AddCityCats cityCats = new AddCityCats(this);
			cityCats.process(obj);
			AddFormFields formFields = new AddFormFields(this);
			formFields.process(obj);
			
			AddToSession toSession = new AddToSession(this);
			toSession.process(obj);

			// Set values for session
			Sessions sessions = new Sessions(this);
			// Saved after loading so the next run compares against this hash; SYNC_ON_REQUEST is
			// reset to "N" so a requested sync runs once.
			sessions.SavePreferences("HASH", hash);
			sessions.SavePreferences("SYNC_ON_REQUEST", "N");
			sessions.SavePreferences("IS_SYNCED", "Y");
			// set version name to sessions
			UserFunctions userFunction = new UserFunctions(this);
			String versionName = userFunction.getVersionName();
			sessions.SavePreferences("VERSION_NAME", versionName);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
