package com.britelio.its.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class to get Session Variables From Shared Preferences
 * And to Save Session Variables in Shared Preferences
 * */

public class Sessions {
	private Context context;
	private SharedPreferences sharedPreferences;
	
	public String versionName;
	public String loginId;
	public String sessionId;
	public String dashboardMessage;
	public String topHeading;
	public String cameraStages;
	public String cameraStagesTitle;
	public String imageWidth;
	public String imageHeight;
	public String lastKnownLocation;
	public String minAccuracy;
	public String maxAccuracy;
	public String locationInfo;
	public String locationInfoTimer;
	public String hash;
	public String sharingMessage;
	public String uploadNotification;
	public String syncOnRequest;
	public String isSynced;
	public String sessionLoginId;
	public String cityName;
	public String message;
	
	public Sessions(Context context) {
		this.context = context;
		// All values are read once here; later saves through another instance are not seen by this
		// one.
		sharedPreferences = this.context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		
		versionName = sharedPreferences.getString("VERSION_NAME", null);
		loginId = sharedPreferences.getString("LOGIN_ID", null);
		sessionId = sharedPreferences.getString("SESSION_ID", null);
		dashboardMessage = sharedPreferences.getString("DASHBOARD_MESSAGE", null);
		topHeading = sharedPreferences.getString("TOP_HEADING", null);
		cameraStages = sharedPreferences.getString("CAMERA_STAGES", null);
		cameraStagesTitle = sharedPreferences.getString("CAMERA_STAGES_TITLE", null);
		imageWidth = sharedPreferences.getString("IMAGE_WIDTH", null);
		imageHeight = sharedPreferences.getString("IMAGE_HEIGHT", null);
		lastKnownLocation = sharedPreferences.getString("LAST_KNOWN_LOCATION", null);
		minAccuracy = sharedPreferences.getString("MIN_ACCURACY", null);
		maxAccuracy = sharedPreferences.getString("MAX_ACCURACY", null);
		locationInfo = sharedPreferences.getString("LOCATION_INFO", null);
		locationInfoTimer = sharedPreferences.getString("LOCATION_INFO_TIMER", null);
		hash = sharedPreferences.getString("HASH", null);
		sharingMessage = sharedPreferences.getString("SHARING_MESSAGE", null);
		uploadNotification = sharedPreferences.getString("UPLOAD_NOTIFICATION", null);
		syncOnRequest = sharedPreferences.getString("SYNC_ON_REQUEST", null);
		isSynced = sharedPreferences.getString("IS_SYNCED", null);
		sessionLoginId = sharedPreferences.getString("SESSION_LOGIN_ID", null);
		cityName = sharedPreferences.getString("CITY_NAME", null);
		message = sharedPreferences.getString("MESSAGE", null);
	}
	
	/**
	 * Method to check session. If the sessionId not available then return false else true
	 * @return
	 */
	public boolean validateSession() {
		// Only the presence of a session id is checked, not whether the server still accepts it.
		if(sessionId != null) return true;
		return false;		
	}
	

	/**
	 * Method to save session variables in shared preferences
	 * @param key
	 * @param value
	 */
	public void SavePreferences(String key, String value) {
		// make a handle to preferences and provide read-write permissions
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		
	    // commits changes to file
		editor.commit();
	}
	
	/**
	 * Method to remove all the shared preferences values
	 */
	public void removeSharedPreferences() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("SESSION_LOGIN_ID");
		editor.remove("SESSION_ID");
		// clear() already drops every key, so the two removes before it change nothing; everything
		// stored is wiped, not just the session.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Method to remove unused or old shared preferences
	 */
	public void removeUnusedVariables() {
		// make a handle to preferences and provide read-write permissions
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only these keys go; values the app still reads are kept.
		editor.remove("SESSION_LOGIN_ID");  // no longer in use
		editor.remove("CITY_NAME");  // no longer in use
		editor.remove("MESSAGE");  // no longer in use
		editor.remove("SYNC_CATS_ON_REQUEST"); // no longer in use
		editor.remove("SYNC_SETTINGS_ON_REQUEST"); // no longer in use
		
	    // commits changes to file
		editor.commit();
	}
	
	public void removeSessionVars() {
		// make a handle to preferences and provide read-write permissions
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The login and session ids stay, so validateSession still returns true afterwards.
		editor.remove("HASH");
		editor.remove("DASHBOARD_MESSAGE");
		editor.remove("SHARING_MESSAGE");
		editor.remove("TOP_HEADING");
		editor.remove("SYNC_ON_REQUEST");
		
	    // commits changes to file
		editor.commit();
	}
}
