package com.britelio.its.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * This class prepares the screen orientation
 * based on the requirements of the image.
 *
 */
public class CameraOrientation {
	
	private Activity activity;
	
	public CameraOrientation(Activity activity) {
		this.activity = activity;
		setOrientation();
	}
	
	private void setOrientation() {
		// Every stage uses landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

}
