/*
 * Camera capture screen. Once storage is mounted and stage lists exist, it builds the GPS readout,
 * camera preview, accuracy range and overlay buttons. The shutter button copies the latest GPS
 * values into public static fields and takes a picture only when accuracy is within range. The
 * JPEG bytes then go to CameraStoreImage. GPS is stopped on pause and restarted on resume, and
 * both the back key and the close button switch the parent tab host to tab 0.
 */
package com.britelio.its.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.camera.CameraGpsData;
import com.britelio.its.camera.CameraOrientation;
import com.britelio.its.camera.CameraPreview;
import com.britelio.its.camera.CameraStages;
import com.britelio.its.camera.CameraStagesTitle;
import com.britelio.its.camera.CameraStoreImage;
import com.britelio.its.library.InflateLayout;
import com.britelio.its.library.MinMaxAccuracy;
import com.britelio.its.library.UserFunctions;

public class ActivityCamera extends ActivityBase{
	/**
	 * The shutter handler uses this preview's camera, so the preview must exist before any click;
	 * it is public and static, so other classes can reach it without a reference to this activity.
	 */
	public static CameraPreview preview;

	private CameraGpsData cameraGpsData;
	private MinMaxAccuracy minMaxAccuracy;
	/**
	 * Set only when onPause has stopped the GPS, so that onResume restarts it only after a real
	 * stop.
	 */
	private boolean gpsStopped;

	private String[] cameraStages;
	private String[] cameraStagesTitle;
	public static int next;
	public static int cityId;
	public static float lat;
	public static float lon;
	public static float alt;
	public static float accu;
	public static ImageView iconCam;
	public static String gpsDateTime;
	public static String deviceDateTime;
	public static String capturedDateTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		// When storage is not mounted, nothing is set up: only the toast below shows, and the
		// session check and orientation handling still run.
		if(isExternalStorageWritable()){

			cameraStages=new CameraStages(this).stages();
			cameraStagesTitle=new CameraStagesTitle(this).stagesTitle();

			if(cameraStages != null ){

				cameraGpsData=new CameraGpsData(this);
				preview=new CameraPreview(this);
				minMaxAccuracy=new MinMaxAccuracy(this);

				InflateLayout inflateButtonLayout = new InflateLayout(this);
				inflateButtonLayout.inflateLayerForCameraButton();
				inflateButtonLayout.inflateLayerForGpsData();

				takePictureButton();
				closeCam();
				cameraGpsData.displayGpsData();

			}
			else{
				// Without stages no listeners or GPS exist, so onPause and onResume check
				// cameraStages before touching GPS.
				progressDialog();
			}
		}
		else{
			Toast.makeText(getApplicationContext(),"Media Storage Problem, Contact Support", Toast.LENGTH_LONG).show();
		}

		// Runs after setup, so with an invalid session the camera has already been built when the
		// activity finishes and the process exits.
		baseActivityFunctions();

		new CameraOrientation(this);
	}

	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private void progressDialog(){
		ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Still configuring... If the problem persist, press \"Sync\" button from \"Home\" Tab ");
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		progressDialog.show();
	}

	/* Camera button */
	private void takePictureButton(){
		iconCam=(ImageView)findViewById(R.id.icon_cam);
		iconCam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The readings are copied at press time, so the stored image pairs with the GPS
				// values shown when the user clicked, not with later updates that arrive before
				// the callback runs.
				lat=CameraGpsData.lat;
				lon=CameraGpsData.lon;
				accu=CameraGpsData.accu;
				alt=CameraGpsData.alt;
				gpsDateTime=CameraGpsData.gpsDateTime;
				deviceDateTime=CameraGpsData.deviceDateTime;
				cityId=CameraGpsData.cityId;
				capturedDateTime=new UserFunctions(getApplicationContext()).getDateTime();

				// The accuracy value just copied decides whether the camera fires; out of range,
				// the button stays enabled and a toast shows the allowed bounds.
				if(minMaxAccuracy.isInRange(accu)){
					/* Keeps track of current image */
					next=0;
					/* Disables the Camera button until the image is captured */
					iconCam.setEnabled(false);
					// Null shutter and raw callbacks mean only the JPEG callback runs, and that
					// happens asynchronously after this call returns.
					preview.camera.takePicture(null, null, pictureCallback);
				}
				else{
					Toast.makeText(getApplicationContext(),"Please click when ± is between "+minMaxAccuracy.minAccuracy()+" & "+minMaxAccuracy.maxAccuracy(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/* Close Cam button */
	private void closeCam(){
		// Closing does not finish the activity; it asks the parent to show tab 0, so the parent
		// must be an ActivityTabLayout or the cast fails.
		ImageView iButton = (ImageView) findViewById(R.id.close_cam);
		iButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityTabLayout) getParent()).switchTab(0);
			}
		});
	}

	/* On captured image call the Store Image class */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback(){
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The data holds the JPEG bytes from takePicture; storing them is left entirely to
			// CameraStoreImage.
			new CameraStoreImage(ActivityCamera.this).storeImage(data);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if(cameraStages != null ){
			cameraGpsData.stopGps();
			gpsStopped = true;
		}
	}

	// A pause need not be followed by a stop (the screen turned off, a window over this one), so
	// the GPS stopped in onPause starts again on every resume, not only after a restart.
	@Override
	public void onResume() {
		super.onResume();
		if(cameraStages != null && gpsStopped){
			cameraGpsData.restartGps();
			gpsStopped = false;
		}
	}

	/**
	 * super is not called, so back never finishes this activity; it only switches the tab host to
	 * tab 0.
	 */
	public void onBackPressed() {
		((ActivityTabLayout) getParent()).switchTab(0);
	}
}
