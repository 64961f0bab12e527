/*
 * Reads the ordered, comma-separated stage list from the session and returns it as an array. The
 * constructor fills it once.
 */
package com.britelio.its.camera;

import android.app.Activity;

import com.britelio.its.library.Sessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraStages {
	
	private Activity activity;
	private String[] cameraStages;
	
	public CameraStages(Activity activity) {
		this.activity = activity;
		
		stages();
	}
	
	public String[] stages() {
		Sessions sessions = new Sessions(activity);
		
		String stageList = sessions.cameraStages;
		// A null list or one of length 0 or 1 is skipped, and the previous array is returned,
		// which is null on the first call. "imagepreview,save" becomes two stages.
		if (stageList != null && stageList.length() > 1) {
			List<String> list = new ArrayList<String>(Arrays.asList(stageList.split(",")));
			cameraStages = new String[list.size()];
			cameraStages = list.toArray(cameraStages);
		}
		return cameraStages;
	}

}
