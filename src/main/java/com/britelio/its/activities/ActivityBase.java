/*
 * Session gate that subclasses call: it sets user-chosen orientation and, when the session fails
 * validation, opens the tab layout with the stack cleared, then finishes and ends the process.
 */
package com.britelio.its.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.britelio.its.library.Sessions;

public class ActivityBase extends Activity{
	private Sessions sessions;

	public void baseActivityFunctions(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		sessions=new Sessions(this);
		if(!sessions.validateSession()){
			Intent i = new Intent(this, ActivityTabLayout.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			System.exit(0);
		}
	}
}
