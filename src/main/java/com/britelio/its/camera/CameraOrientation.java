package com.britelio.its.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.britelio.its.activities.ActivityCamera;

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
		// The stage index is read but every stage uses landscape.
		int next = ActivityCamera.next;
		
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

}
