/*
 * Holds back the next camera stage until a GPS fix exists. When the latitude in CameraGpsData is
 * zero it shows a non-cancellable progress dialog, and a background thread sleeps about five
 * seconds, then posts back to dismiss the dialog and advance. Otherwise it advances at once.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.britelio.its.activities.ActivityCamera;

public class CameraDialogFetchingGps {
	
	private Activity activity;
	private ProgressDialog progressDialog;
	
	public CameraDialogFetchingGps(Activity activity){
		this.activity = activity;
		showGPSDialogBox();
		
	}
	
	private void showGPSDialogBox(){
		if(CameraGpsData.lat == 0){			
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Still Fetching GPS..Please Wait");
			progressDialog.setCancelable(false);
			progressDialog.show();
			hideGPSDialogBox();
		}else{
			nextStep();
		}
	}
	
	private void nextStep(){
		CameraStages cameraStages = new CameraStages(activity);
		String[] stages = cameraStages.stages();
		ActivityCamera.next++;
		String stage = stages[ActivityCamera.next];
		new CameraSortNextStage(activity).nextStage(stage);
	}
	
	private void hideGPSDialogBox(){
		// Created on the calling thread, so the posted runnable runs there and can touch the
		// dialog.
		final Handler handler = new Handler();

		final Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;

					int seconds = 5;

					// Fifty 100 ms sleeps make five seconds.
					while (waited < (seconds * 1000)) {             // While 5 seconds
						sleep(100);
						waited += 100;                              // waited increase every 100 millisec
					}

					Runnable runnable = new Runnable(){
						@Override
						public void run() {
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							nextStep();
						}
					};
					// The stage advances after the wait even when no fix has arrived yet.
					handler.post(runnable);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
  	}

}
