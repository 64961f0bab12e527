/*
 * Tells the GCM library's broadcast receiver which intent service class handles incoming messages,
 * by its fully qualified name.
 */
package com.britelio.its.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushLibraryBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.britelio.its.services.ServiceGCMIntent";
    }
	
}
