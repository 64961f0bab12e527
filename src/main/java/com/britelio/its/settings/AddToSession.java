package com.britelio.its.settings;

import android.content.Context;

import com.britelio.its.library.Sessions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AddToSession
 * 
 * This class reads the settings data from the json array and adds the
 * required json fields to the android sessions.
 * 
 * This class is initiated from the ServiceSettings whenever the settings
 * fetched from the server have to be stored on the android user's device.
 */
public class AddToSession {
	//Context
	private Context mContext;
	
	//Session variables
	private String topHeading;
	private String dashboardMessage;
	private String cameraStages;
	private String cameraStagesTitle;
	private String imageWidth;
	private String imageHeight;
	private String lastKnownLocation;
	private String minAccuracy;
	private String maxAccuracy;
	private String locationInfo;
	private String locationInfoTimer;
	private String sharingMessage;
	private String uploadNotification;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public AddToSession(Context context) {
		mContext = context;
	}

	/**
	 * Function reads the first row of the settings json array, removes the old
	 * session variables and stores the new ones. The data includes all those
	 * fields which we receive as a json field settings from the server.
	 * 
	 * @param obj
	 */
	public void process(JSONObject obj) {
		// Only the first row of the settings array is used; later rows are ignored.
		try {
			JSONObject json = obj.getJSONObject("jsonObject4");
			JSONArray settingsArray = json.getJSONArray("settings");
			// An empty array keeps the existing session values.
			if (settingsArray.length() == 0) {
			} else {

				// nullify strings
				topHeading = null;
				dashboardMessage = null;
				cameraStages = null;
				cameraStagesTitle = null;
				imageWidth = null;
				imageHeight = null;
				sharingMessage = null;

				// Get settings' data
				JSONObject jObjectSettings = settingsArray
						.getJSONObject(0);
				// All keys are read before anything is removed, so a missing key throws here and
				// leaves the old session values intact.
				topHeading = jObjectSettings.getString("topHeading");
				dashboardMessage = jObjectSettings
						.getString("dashboardMessage");
				cameraStages = jObjectSettings.getString("cameraStages");
				cameraStagesTitle = jObjectSettings
						.getString("cameraStagesTitle");
				imageWidth = jObjectSettings.getString("imageWidth");
				imageHeight = jObjectSettings.getString("imageHeight");
				lastKnownLocation = jObjectSettings
						.getString("lastKnownLocation");
				minAccuracy = jObjectSettings.getString("minAccuracy");
				maxAccuracy = jObjectSettings.getString("maxAccuracy");
				locationInfo = jObjectSettings.getString("locationInfo");
				locationInfoTimer = jObjectSettings
						.getString("locationInfoTimer");
				sharingMessage = jObjectSettings.getString("sharingMessage");
				uploadNotification = jObjectSettings
						.getString("uploadNotification");
				// remove vars
				removeVars();
				// set session variables
				setSessionVariables();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function sets the session variables with the fetched data from the json
	 * object.
	 */
	private void setSessionVariables() {
		Sessions sessions = new Sessions(mContext);
		sessions.SavePreferences("TOP_HEADING", topHeading);
		sessions.SavePreferences("DASHBOARD_MESSAGE", dashboardMessage);
		sessions.SavePreferences("CAMERA_STAGES", cameraStages);
		sessions.SavePreferences("CAMERA_STAGES_TITLE", cameraStagesTitle);
		sessions.SavePreferences("IMAGE_WIDTH", imageWidth);
		sessions.SavePreferences("IMAGE_HEIGHT", imageHeight);
		sessions.SavePreferences("LAST_KNOWN_LOCATION", lastKnownLocation);
		sessions.SavePreferences("MIN_ACCURACY", minAccuracy);
		sessions.SavePreferences("MAX_ACCURACY", maxAccuracy);
		sessions.SavePreferences("LOCATION_INFO", locationInfo);
		sessions.SavePreferences("LOCATION_INFO_TIMER", locationInfoTimer);
		sessions.SavePreferences("SHARING_MESSAGE", sharingMessage);
		// NotificationUpload shows upload notifications only when this value is "on".
		sessions.SavePreferences("UPLOAD_NOTIFICATION", uploadNotification);

	}

	/**
	 * Removes all the old variables from the sessions.
	 */
	private void removeVars() {
		Sessions sessions = new Sessions(mContext);
		sessions.removeSessionVars();
		sessions.removeUnusedVariables();
	}
}
