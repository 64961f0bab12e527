/*
 * Shows the captured image, resized by ResizeImage, together with the latitude, longitude,
 * accuracy, altitude and time from ActivityCamera in a full-screen, non-cancellable preview
 * dialog. Next advances ActivityCamera.next and starts the following stage through
 * CameraSortNextStage, while Cancel restarts the stages. When resizing returns null, the dialog
 * instead shows an error message with only a Cancel button.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.library.ResizeImage;

public class CameraDialogImageView {
	
	private Activity activity;
	private AlertDialog.Builder alertDialogBox;
	private View view;
	private boolean isClickable = true;
	
	public CameraDialogImageView(Activity activity){
		this.activity = activity;
		new CameraOrientation(activity);
		// Made before imageViewAlertDialogBox, which fills in this builder instead of creating its
		// own.
		alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox = imageViewAlertDialogBox();
		alertDialogBox.create();
		AlertDialog dialog = alertDialogBox.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Inflates the layout into view and returns the resized bitmap, or null when resizing failed;
	 * view is set in either case.
	 */
	private Bitmap setImageLayout(){
		LayoutInflater layoutInflator = LayoutInflater.from(activity.getBaseContext());
		view = layoutInflator.inflate(R.layout.camera_image_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1); 
		TextView latitude = (TextView) view.findViewById(R.id.latitude); 
		TextView longitude = (TextView) view.findViewById(R.id.longitude); 
		TextView accuracy = (TextView) view.findViewById(R.id.accuracy); 
		TextView altitude = (TextView) view.findViewById(R.id.altitude); 
		TextView dateTime = (TextView) view.findViewById(R.id.dateTime); 
		String lat = Float.toString(ActivityCamera.lat);
		String lon = Float.toString(ActivityCamera.lon);
		String accu = Float.toString(ActivityCamera.accu);
		String alt = Float.toString(ActivityCamera.alt);
		String gpsDT = ActivityCamera.gpsDateTime;
		String deviceDT = ActivityCamera.deviceDateTime;
		latitude.setText(lat);
		longitude.setText(lon);
		accuracy.setText(accu + " Meters");
		altitude.setText(alt);
		// When the GPS date string equals 0000-00-00 the device time is shown instead.
		if("0000-00-00".equals(gpsDT)){
			dateTime.setText(deviceDT);
		}else{
			dateTime.setText(gpsDT);
		}
		Bitmap bitmapResize = new ResizeImage(CameraStoreImage.imagePath, 300, 250, 400).resize();
		imageView.setImageBitmap(bitmapResize);
		return bitmapResize;
	}
	
	private AlertDialog.Builder imageViewAlertDialogBox(){
		// Must run first so that view exists before setView uses it.
		if(setImageLayout() != null){
			alertDialogBox.setTitle("Image Preview & Location Information");
			alertDialogBox.setView(view);
			alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
			alertDialogBox.setCancelable(false);
			positiveButton();
			negativeButton();
		}else{
			alertDialogBox.setTitle("Error");
			alertDialogBox.setMessage("Image resize error, press cancel button and try again");
			alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
			negativeButton();
		}
		return alertDialogBox;
	}
	
	private void positiveButton(){
		alertDialogBox.setPositiveButton("Next",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the first press advances, so repeated taps cannot move the stage
						// cursor more than once.
						if(isClickable){
							CameraStages cameraStages = new CameraStages(activity);
							String[] stages = cameraStages.stages();
							ActivityCamera.next++;
							String stage = stages[ActivityCamera.next];
							new CameraSortNextStage(activity).nextStage(stage);
						}
						isClickable = false;
					}
				});
	}
	
	private void negativeButton(){
		alertDialogBox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new CameraRestartStages(activity);
					}
				});
	}

}
