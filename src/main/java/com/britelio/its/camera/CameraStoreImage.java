package com.britelio.its.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the captured image to the images folder
 * on the external storage of the device.
 *
 */
public class CameraStoreImage {

	/* Path of the last stored image, used during saving of data. */
	public static String imagePath;
	private Activity activity;

	public CameraStoreImage(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The name of the image is counted each time it's called
	 * and the files are saved as image_1, image_2 ......etc.
	 * 
	 * @param data The byte array of data containing the image
	 */
	public void storeImage(byte[] data) {
		int imgNum = 1;

		File dir = new File(
				Environment.getExternalStorageDirectory(),
				activity.getResources().getString(R.string.imagesFolder));

		dir.mkdirs();
		String fileName = "image_" + String.valueOf(imgNum) + ".jpg";
		File outFile = new File(dir, fileName);

		// Counts up from image_1 to the first unused name, so an earlier file is never
		// overwritten.
		while (outFile.exists()) {
			imgNum++;
			fileName = "image_" + String.valueOf(imgNum) + ".jpg";
			outFile = new File(dir, fileName);
		}

		Uri imageUri = Uri.fromFile(outFile);
		imagePath = dir.toString() + "/" + fileName;
		try {
			OutputStream imageFileOS = activity.getContentResolver().openOutputStream(imageUri);
			try {
				imageFileOS.write(data);
				imageFileOS.flush();
			} finally {
				imageFileOS.close();
			}

			// The media scan makes the new file show up in the gallery.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					imageUri);

			activity.sendBroadcast(mediaScanIntent);
			next();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Not written: the stages start again, so the next capture can be taken.
			Toast.makeText(activity.getApplicationContext(), "Media Storage Problem, Contact Support", Toast.LENGTH_LONG).show();
			new CameraRestartStages(activity);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), "Media Storage Problem, Contact Support", Toast.LENGTH_LONG).show();
			new CameraRestartStages(activity);
		}
	}
	
	private void next() {
		String[] stages = new CameraStages(activity).stages();
		int next = ActivityCamera.next;
		// ActivityCamera.next indexes the configured stage list; a null list or an index past its
		// end throws here.
		String s = stages[next];
		
		new CameraSortNextStage(activity).nextStage(s);
	}

}
