package com.britelio.its.camera;

import android.app.Activity;

public class CameraSortNextStage {
	
	Activity activity;
	
	/**
	 * Holds the activity that each stage object is built with.
	 */
	public CameraSortNextStage(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Creating the matching class is what runs the stage. An unknown name does nothing, and a null
	 * name throws because equals is called on it.
	 */
	public void nextStage(String string) {
		if (string.equals("imagepreview")) {
			new CameraDialogImageView(activity);
		} else if (string.equals("categories")) {
			new CameraDialogCategory(activity);
		} else if (string.equals("description")) {
			new CameraDialogDescription(activity);
		} else if (string.equals("fetchingGps")) {
			new CameraDialogFetchingGps(activity);
		} else if (string.equals("save")) {
			new CameraStoreData(activity);
		}
	}

}
