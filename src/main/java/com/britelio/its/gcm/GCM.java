package com.britelio.its.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gcm.GCMRegistrar;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

public class GCM {

	private Context context;
	private Sessions sessions;
	private ConnectionDetector cd;
	private  String regId;
	private Thread thread;
	
	public GCM(Context context) {
		this.context = context;
		sessions = new Sessions(this.context);
		cd = new ConnectionDetector(this.context.getApplicationContext());

		// With no connection nothing is registered, so the receiver field is never attached and
		// regId stays null.
		if(cd.isConnectingToInternet()) {
			
			// Check if device supports push notification
			GCMRegistrar.checkDevice(this.context.getApplicationContext());
			
			// Check Manifest for the correct permissions
			GCMRegistrar.checkManifest(this.context.getApplicationContext());
			
			// Register to receive push notification messages
			this.context.registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
			
			// Get GCM Registration id
			regId = GCMRegistrar.getRegistrationId(this.context.getApplicationContext());
			
			// If regId is not present, then register device
			if(regId.equals("")) {
				// An empty id means this device has no GCM registration yet; the library reports
				// the result asynchronously, so regId is not filled here.
				GCMRegistrar.register(this.context.getApplicationContext(), CommonUtilities.SENDER_ID);
			}else {
				// Check if GCM is already registered on Server or not
				if(!GCMRegistrar.isRegisteredOnServer(this.context.getApplicationContext())) {
					// Only reached when a registration id exists but the server was never told of
					// it.
					threadRegisterGCM();
				}
			}
		}
	}
	
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // The extracted message is discarded; only the wake lock below has any effect.
            intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            
            // Waking up mobile if it is sleeping
			WakeLocker.acquire(context.getApplicationContext());
					
			// Releasing wake lock
			WakeLocker.release();
        }
    };
    
    private void threadRegisterGCM() {
    	
		// Network call runs off the calling thread; it reads regId and the session ids captured
		// when this object was built.
		thread = new Thread() {
			public void run() {
				UserFunctions userFunctions = new UserFunctions(context);
				userFunctions.registerGCM(regId, sessions.loginId, sessions.sessionId);
			}
		};
		thread.start();
	}
}
