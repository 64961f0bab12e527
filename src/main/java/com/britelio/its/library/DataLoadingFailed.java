/*
 * Shows a blocking "still loading" dialog on the given activity as soon as it is constructed, and
 * lets the user cancel it to put the camera screen back into a usable state.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.britelio.its.activities.ActivityCamera;

public class DataLoadingFailed {
	Activity activity;
	
	public DataLoadingFailed(Activity activity) {
		this.activity = activity;
		sendDialog();
	}
	
	private void sendDialog() {
		// Resets ActivityCamera's static next field to 0 before the dialog appears.
		ActivityCamera.next = 0;
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Still Loading... If it takes longer press \"Sync\" Button from Home tab and try again");
		progressDialog.setCancelable(false);
		// Because the dialog is not cancelable, this button is the only way to close it. It
		// restarts the camera preview and re-enables the camera icon through ActivityCamera's
		// static fields.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface cancelDialog, int which) {
				cancelDialog.dismiss();
				ActivityCamera.preview.camera.startPreview();
				ActivityCamera.iconCam.setEnabled(true);
			}
		});
		progressDialog.show();
	}
}
