/*
 * Login screen locked to portrait. On a click, the entered credentials are read and a progress
 * dialog opens. A worker thread sends the login request and parses the reply, and a Handler
 * created on the UI thread posts the result back. A successful status saves the login and session
 * ids and opens the tab layout; a failed status shows the server message.
 */
package com.britelio.its.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britelio.election_watch_reporter.R;
import com.britelio.its.library.ProgressDialogBox;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLogin extends ActivityBase {
	private JSONObject jsonObject;
	/**
	 * These fields are written by the worker thread and read later in the posted runnable.
	 */
	private String status,loginId,sessionId,message,email,password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		loginbutton();
	}

	/* Login button */
	private void loginbutton(){
		Button login=(Button)this.findViewById(R.id.btnLogin);
		final EditText e = (EditText)this.findViewById(R.id.email);
		final EditText p = (EditText)this.findViewById(R.id.password);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				email = e.getText().toString();
				password = p.getText().toString();
				thread();
			}
		});
	}

	private void thread(){
		final ProgressDialogBox handleDialog = new ProgressDialogBox(this);
		handleDialog.loginDialogBox();
		// Created here on the UI thread, so the runnable posted to it runs on the UI thread, where
		// toasts and activity starts are allowed.
		final Handler handler = new Handler();
		Thread thread=new Thread(){
			@Override
			public void run() {
				fetchData();

				final Runnable runnable=new Runnable() {
					@Override
					public void run() {
						// A null response means the request failed: the dialog closes and the
						// error is shown.
						if(jsonObject !=null){
							setSessionVariables();
						}else{
							Toast.makeText(getApplicationContext(),"Network Error, Please try again", Toast.LENGTH_LONG).show();
						}
						handleDialog.dismissDialog();
					}
				};
				handler.post(runnable);
			}
		};
	thread.start();
	}

	private void fetchData(){
		// Cleared first so that a failed request cannot leave the previous attempt's response in
		// place.
		jsonObject=null ;
		try{
			jsonObject=new UserFunctions(this).loginUser(email, password);
			if(jsonObject != null ){
				loginInfo();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void loginInfo(){
		// Reset so that an empty or malformed reply cannot carry over values from an earlier
		// attempt.
		status  = 	null ;
		loginId	=   null ;
		sessionId = null ;
		message = 	null ;

		try{
			// The reply is expected to have the shape {"jsonObject1":{"login":[{status, loginId,
			// sessionId, message}]}}, and only the first element of the array is read.
			JSONArray jArray = jsonObject.getJSONObject("jsonObject1").getJSONArray("login");
			if(jArray.length()!=0 ){
				JSONObject jObjectLogin=jArray.getJSONObject(0);

				status		=	jObjectLogin.getString("status");
				loginId		=	jObjectLogin.getString("loginId");
				sessionId	=	jObjectLogin.getString("sessionId");
				message		=	jObjectLogin.getString("message");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}



	private void setSessionVariables(){

		try{
			// If the login array was empty, status is still null, so equals throws and the catch
			// below shows the support toast; any status other than success or failed shows
			// nothing.
			if(status.equals("success")){

				Sessions sessions = new Sessions(this);
				sessions.SavePreferences("LOGIN_ID", loginId);
				sessions.SavePreferences("SESSION_ID", sessionId);

				Intent i = new Intent(getApplicationContext(), ActivityTabLayout.class);
				startActivity(i);
				finish();
			}
			else if(status.equals("failed")){
				Toast.makeText(getApplicationContext(),"Login Failed "+message, Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Error occured during login, please contact support", Toast.LENGTH_LONG).show();
		}
	}
}
