/*
 * Loads one server page, chosen by an action index, into the host activity's WebView. getWebview
 * sets the cookies through UserFunctions, builds the address, and decides whether the ids must
 * also go in the query string. It then shows a progress dialog and loads the page, keeping the
 * view hidden until the page finishes without error. The isError flag is shared by the client
 * callbacks and the reload button, which clears it and runs getWebview again.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.R;

import java.util.regex.Pattern;

public class Webview {
	
	public static TextView noNetwork;
	public static WebView webview;
	/**
	 * Kept so the reload button can repeat the same request.
	 */
	private int action;
    private String baseUrl,url,loadUrl;
	private String[] item;
	private boolean isError = false;
	private ProgressDialogBox progressDialogBox;
	private InflateLayout inflateLayout;
	private Sessions sessions;
	private Activity activity;
	
	public Webview (Activity host) {
		activity = host;
		progressDialogBox = new ProgressDialogBox(activity);
		inflateLayout = new InflateLayout(activity);
	}
	
	/**
	 * Order matters here: cookies are set before url() reads them, and sessions must be assigned
	 * before url() builds the query fallback.
	 */
	public void getWebview (int reqAction) {
		action = reqAction;
		baseUrl = activity.getResources().getString(R.string.baseURL);
		item = activity.getResources().getStringArray(R.array.action);
		// The action index picks the endpoint from R.array.action. The notify URL is encoded as
		// one query value, and it becomes the text "null" when no notification is pending.
		url = baseUrl + item[action] + "&notifyUrl=" + Uri.encode(getNotifyUrl());
		sessions =new Sessions (activity);
		UserFunctions userFunctions = new UserFunctions (activity);
        userFunctions.setCookie(sessions.loginId, sessions.sessionId);
		url ();
		setWebview ();
		refreshActivity() ;
	}
	
	private String getNotifyUrl () {
		// returns the url extra of a cloud message notification and removes it from the intent; null otherwise
		String url = null;
		// Requires the activity to have a parent, because the extras are read from the parent's
		// intent. Removing url means a reload does not open the notification link again.
		final Intent intent= activity.getParent().getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("notifyTag") && extras.getString("notifyTag").equals("cloudMessage")){
					url = extras.getString("url");
					activity.getParent().getIntent().removeExtra("url");
			}
		}
		return url;
	}
	
	private String urlWithoutCookie () {
		String loginId = sessions.loginId;
		String sessionId = sessions.sessionId;
        UserFunctions userFunctions = new UserFunctions (activity);
        String versionName = userFunctions.getVersionName();
		// A null id is written as the text null in the query.
		String urlWithoutCookie = url+"&loginId="+loginId+"&versionName="+versionName+"&sessionId="+sessionId+"&packageName="+activity.getPackageName();
		
		return urlWithoutCookie;
	}
	
	private void url()  {
        String urlWithoutCookie = urlWithoutCookie();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(url);
		// A cookie string of loginId=42 has one part, so the ids go in the query. With loginId=42;
		// sessionId=7 there are two parts, and the plain url is used.
		if (cookies == null) {
			loadUrl=urlWithoutCookie;
		} else
		{
			String[] cookieParts = Pattern.compile(";").split(cookies);
		    if (cookieParts.length <= 1) {
		        loadUrl=urlWithoutCookie;
		    } else {
		    	loadUrl=url;
		    }
		}
	}
	
	 private void setWebview () {
		 progressDialogBox.webViewProgressDialog();
		 webview = (WebView) activity.findViewById(R.id.webview);
		 // Stays hidden until onPageFinished runs with isError false, so a page that reported an
		 // error is not shown.
		 webview.setVisibility(View.GONE);
		 webview.getSettings().setJavaScriptEnabled(true);
		 webview.setWebViewClient(new WebViewClient() {
		      @Override
		      public void onPageFinished(WebView view, String url) {
		    		progressDialogBox.dismissDialog();
		    		if (!isError) {
		    			webview.setVisibility(View.VISIBLE);
		    			webview.requestFocus(View.FOCUS_DOWN);
		    		}
		      }
		      @Override
		      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        inflateLayout.inflateLayerNoNetwork();
		        // noNetwork is a static field that this class never assigns, so it must be set from
		        // outside before an error can occur.
		        noNetwork.setVisibility(View.VISIBLE);
		        webview.setVisibility(View.GONE);
		        isError = true;
		      }
		    });
		 webview.loadUrl(loadUrl);
	 } 
	
	private void refreshActivity() {
		ImageView imageView = (ImageView) activity.findViewById(R.id.reload);
			// Every call of getWebview sets a fresh listener and WebViewClient, replacing the
			// earlier ones.
			imageView.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					if (isError) {
						noNetwork.setVisibility(View.GONE);
					}
					isError = false;
					getWebview (action);
				}
		});
	}
}
