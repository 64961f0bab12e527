package com.britelio.its.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.britelio.its.activities.R;

import java.io.IOException;

/**
 * The camera preview: opens the camera into the public field camera, places itself in the
 * camerapreview container of the camera layout and runs the preview on its surface. The camera is
 * let go when the surface goes, and opened again when it comes back.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Null from surfaceDestroyed until the next surfaceCreated, so callers must check it before
	 * use.
	 */
	public Camera camera;

	public CameraPreview(Activity activity) {
		super(activity);
		camera = Camera.open();
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		((FrameLayout) activity.findViewById(R.id.camerapreview)).addView(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Only reopens after surfaceDestroyed let the camera go; on the first creation the
			// camera from the constructor is kept.
			if (camera == null) {
				camera = Camera.open();
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// A released camera cannot be used again, so dropping it here makes surfaceCreated
			// open a new one.
			camera = null;
		}
	}
}
