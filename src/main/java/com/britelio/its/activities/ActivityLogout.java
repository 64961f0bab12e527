/*
 * Shows the logout layout, runs Logout with this activity, and then runs the base session check,
 * which sends the user to the tab layout when validation fails.
 */
package com.britelio.its.activities;

import android.os.Bundle;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.library.Logout;

public class ActivityLogout extends ActivityBase{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		new Logout(this);
		baseActivityFunctions();
	}

}
