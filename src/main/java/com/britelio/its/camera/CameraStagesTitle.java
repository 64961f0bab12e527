/*
 * Splits the comma-separated stage titles from the session into an array. Unlike CameraStages,
 * nothing is read until stagesTitle is called.
 */
package com.britelio.its.camera;

import android.app.Activity;

import com.britelio.its.library.Sessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraStagesTitle {

	private Activity activity;
	private String[] cameraStagesTitle;
	
	public CameraStagesTitle(Activity activity) {
		this.activity = activity;
	}


	public String[] stagesTitle() {
		Sessions sessions = new Sessions(activity);
		
		String stageTitleList = sessions.cameraStagesTitle;
		// When the session value is null or at most one character, the array from an earlier call
		// is returned unchanged, or null if there was none. For example, "Preview,Save" gives two
		// titles.
		if (stageTitleList != null && stageTitleList.length() > 1) {
			
			List<String> list = new ArrayList<String>(Arrays.asList(stageTitleList.split(",")));
			cameraStagesTitle = new String[list.size()];
			cameraStagesTitle = list.toArray(cameraStagesTitle);
		}
		return cameraStagesTitle;
	}

}
