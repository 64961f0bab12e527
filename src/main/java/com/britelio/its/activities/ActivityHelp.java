/*
 * Help screen that runs the session check and then loads Webview entry 5 into the shared web view
 * layout.
 */
package com.britelio.its.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.library.Webview;

public class ActivityHelp extends ActivityBase{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		baseActivityFunctions();
		new Webview(this).getWebview(5);
	}

	/**
	 * Back goes back in the page history while the web view has one, and leaves the screen only
	 * when it does not.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && Webview.webview.canGoBack()) {
        	Webview.webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
