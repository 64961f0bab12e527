package com.britelio.its.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogBox {
	private ProgressDialog progressDialog;
	private Activity activity;
	
	public ProgressDialogBox(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Method to show Progress Dialog Box
	 * @param message
	 */
	private void progressDialogBox(String message) {
		// A new dialog replaces the reference each time; an earlier one still showing can no
		// longer be dismissed through dismissDialog.
		progressDialog = new ProgressDialog(activity);
		
		// Set Dialog Box Message
		progressDialog.setMessage(message);
		
		// Set Cancallable to false
		progressDialog.setCancelable(false);

		// add button
		negativeButton("Cancel");
		
		// Show Dialog Box
		progressDialog.show();
	}
	
	/**
	 * Method to show progress bar when web View is loading
	 * */
	public void webViewProgressDialog() {
		progressDialogBox("Loading...Please Wait");
	}
	
	/**
	 * Method to show progress bar when user is login
	 * */
	public void loginDialogBox() {
		progressDialogBox("Loading...Please Wait\nFor retry press 'Cancel' button");
		
	}
	
	@SuppressWarnings("unused")
	private void positiveButton(String buttonText) {
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface positiveDialog, int which) {
				
			}
		});
	}
	
	private void negativeButton(String buttonText) {
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface cancelDialog, int which) {
				cancelDialog.dismiss();	
				
			}
		});
	}
	
	/**
	 * Method to dismiss dialog box from screen
	 * */
	public void dismissDialog() {
		// Throws NullPointerException if called before any dialog was shown.
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}	
}
