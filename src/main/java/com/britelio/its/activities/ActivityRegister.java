/*
 * Fills the shared webview layout through the Webview helper with view 1, without calling
 * baseActivityFunctions.
 */
package com.britelio.its.activities;

import android.os.Bundle;

import com.britelio.its.library.Webview;

public class ActivityRegister extends ActivityBase
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Webview webview = new Webview(this);
		webview.getWebview(1);
	}
}
