package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britelio.its.library.Sessions;
import com.britelio.its.upload.GetData;

/**
 * ServiceUpload
 * 
 * This background service, started by the alarm every minute, uploads the
 * pending records. It only proceeds if the user has logged in.
 */
public class ServiceUpload extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		Sessions sessions = new Sessions(this);
		if (sessions.validateSession()) {
			// A null image name takes the pending records.
			new GetData(this, null);
		}
	}
}
