/*
 * Shows the shared web view layout and has Webview load entry 2; unlike the Help screen, it runs
 * no session check.
 */
package com.britelio.its.activities;

import android.os.Bundle;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.library.Webview;

public class ActivityForgotPassword extends ActivityBase{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		new Webview(this).getWebview(2);
	}
}
