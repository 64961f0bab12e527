/*
 * Shows view 4 of the Webview helper. The back key first steps back through the static
 * Webview.webview history; otherwise default handling runs, and onBackPressed sends the tab host
 * to tab 0.
 */
package com.britelio.its.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.britelio.its.library.Webview;

public class ActivityViewUploads extends ActivityBase
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		baseActivityFunctions();
		Webview webview = new Webview(this);
		webview.getWebview(4);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && Webview.webview.canGoBack()) 
	    {
	    	Webview.webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void onBackPressed()
	{
		/*
		 * tab is switched to position 0
		 */
		// The cast assumes ActivityTabLayout hosts this activity.
		((ActivityTabLayout) getParent()).switchTab(0);
	}
}
