/*
 * Makes the camera ready for a new capture by restarting the preview and enabling the capture
 * icon. It resets the stage index to the first stage and applies landscape orientation again.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.widget.ImageView;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;

public class CameraRestartStages {
	
	private Activity activity;
	
	public CameraRestartStages(Activity activity) {
		this.activity = activity;
		
		ImageView iconCam = (ImageView) this.activity.findViewById(R.id.icon_cam);
		
		ActivityCamera.preview.camera.startPreview();
		iconCam.setEnabled(true);
		ActivityCamera.next = 0;
		new CameraOrientation(this.activity);
	}

}
