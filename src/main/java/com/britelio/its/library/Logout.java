/*
 * Logs the user out by calling the server on a background thread, then handles the reply on the
 * thread that built the object. On success it stops the alarm, clears stored preferences and
 * cookies, tears down the shared web view and opens the tab activity. Otherwise it shows an error
 * in the logout text view. Constructing the object starts the whole sequence.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.alarm.Alarm;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logout {
	private Activity activity;
	private JSONObject jsonObject;
	private String status;
	private Sessions sessions;
	
	public Logout(Activity activity) {
		this.activity = activity;
		sessions = new Sessions(this.activity);
		thread();
	}
	
	private void thread() {
		// The Handler binds to the constructing thread's Looper. The object must therefore be
		// created on the UI thread, so that the posted runnable can touch views.
		final Handler handler = new Handler();
		Thread thread = new Thread() {
			@Override
			public void run() {
				fetchData();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// A null response, or one without a status, means the request failed. A
						// "failed" status keeps the session and says so on the logout screen.
						if(jsonObject != null && status != null) {
							if("success".equals(status)) {
								processLogout();
								Intent i = new Intent(activity.getApplicationContext(), ActivityTabLayout.class);
								activity.startActivity(i);
								activity.finish();
							}else if("failed".equals(status)) {
								((TextView) activity.findViewById(R.id.logout)).setText("Logout Failed");
							}
						}else {
							((TextView) activity.findViewById(R.id.logout)).setText("Network Error, Please try again");
						}
					}
				};
				handler.post(runnable);
			}
		};
		thread.start();
	}
	
	// To fetch the data
	private void fetchData() {
		// If logoutUser throws, jsonObject stays null, and the posted runnable reports that as a
		// network error.
		jsonObject = null;
		try {
			String loginId = sessions.loginId;
			String sessionId = sessions.sessionId;
			jsonObject = new UserFunctions(activity).logoutUser(loginId, sessionId);
			if(jsonObject != null) {
				logoutInfo();	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void logoutInfo() {
		try {
			// Expects a reply shaped as jsonObject1.logout[0].status. A missing key or an empty
			// array leaves status null.
			JSONArray jArray = jsonObject.getJSONObject("jsonObject1").getJSONArray("logout");

			if(jArray.length() !=  0) {
				status = jArray.getJSONObject(0).getString("status");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processLogout() {
		// To stop alarm
		new Alarm(activity).stopAlarm();
		
		// To remove shared preferences
		sessions.removeSharedPreferences();
		
		// To clear cookies
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		// The web view is detached from its parent before destroy, so the destroyed view is no
		// longer part of any layout.
		if(Webview.webview != null) {
			// To remove webview from a viewgroup
			ViewGroup containedView = (ViewGroup) Webview.webview.getParent();
			if(containedView != null) {
				containedView.removeView(Webview.webview);
			}
			
			// To destroy webview
			Webview.webview.removeAllViews();
			Webview.webview.destroy();
		}
	}
}
