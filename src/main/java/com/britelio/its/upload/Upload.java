/*
 * Sends one capture record and its GPS trail to the server away from the calling thread, then
 * applies the answer back on the calling thread. upload() starts a worker that calls
 * getJsonObjectFromServer. That method runs the image upload and the GPS data upload through
 * UserFunctions and keeps the answer's status and image in fields. The worker then posts an Update
 * to a Handler created on the calling thread. The worker writes those fields and the posted
 * runnable reads them, and the post only happens after the worker has set them.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.os.Handler;

import com.britelio.its.library.UserFunctions;
import com.britelio.its.notification.NotificationUpload;

import org.json.JSONObject;

public class Upload {
	private Context context;
	private JSONObject jsonObject;
	private String status;
	private String image;
	private String id;
	private String message;
	
	private String serverImageName;
	private String localImagePath;
	private String category; 
	private String categoryId; 
	private String description;
	private float lat;
	private float lon;
	private float accuracy;
	private float altitude;
	private String loginId;
	private String sessionId;
	private String capturedTimeStamp; 
	private String gpsTimeStamp; 
	private String mockEnabled; 
	private String mockApp;
	private String uploadTimeStamp;
	
	
	/**
	 * Comma-terminated lists from TbGpsData, sent unchanged with the GPS data upload.
	 */
	private String latData;
	private String lonData;
	private String accuData;
	private String altData;
	private String gpsTimeStampData;
	private String deviceTimeStampData; 
	private String satellitesData; 
	private String satellitesInFixData; 
	private String timeToFix;
	
	
	public Upload (Context context, String serverImageName, String localImagePath, String category, String categoryId, String description, float lat, float lon, float accuracy, float altitude, String loginId, String sessionId, String capturedTimeStamp, String gpsTimeStamp, String mockEnabled, String mockApp, String uploadTimeStamp, String latData, String lonData, String accuData, String altData, String gpsTimeStampData, String deviceTimeStampData, String satellitesData, String satellitesInFixData, String timeToFix) {
		this.context = context;
		this.serverImageName = serverImageName; 
		this.localImagePath = localImagePath; 
		this.category = category;
		this.categoryId = categoryId; 
		this.description = description; 
		this.lat = lat; 
		this.lon = lon; 
		this.accuracy = accuracy; 
		this.altitude = altitude; 
		this.loginId = loginId; 
		this.sessionId = sessionId; 
		this.capturedTimeStamp = capturedTimeStamp; 
		this.gpsTimeStamp = gpsTimeStamp; 
		this.mockEnabled = mockEnabled; 
		this.mockApp = mockApp;
		this.uploadTimeStamp = uploadTimeStamp; 
		
		this.latData = latData;
		this.lonData = lonData ;
		this.accuData = accuData ;
		this.altData = altData;
		this.gpsTimeStampData = gpsTimeStampData;
		this.deviceTimeStampData = deviceTimeStampData; 
		this.satellitesData = satellitesData; 
		this.satellitesInFixData = satellitesInFixData; 
		this.timeToFix = timeToFix;
	}
	
	public void upload() {
		// Created here, before the worker starts, so it binds to the calling thread's Looper. That
		// thread must have one, and the database update and toasts run there.
		final Handler toastHandler = new Handler();
		Thread webServices =  new Thread() {
			public void run() {
				getJsonObjectFromServer();
				// If the server returns nothing, or an answer without a status, or an exception
				// occurs before the status is kept, no local update happens and the record stays
				// pending.
				if (jsonObject != null && status != null) {
					Runnable myRunnable = new Runnable() {
						public void run() {
							Update updateLocalDatabase = new Update(context);
							updateLocalDatabase.checkUploadStatusAndUpdateLocalDatabase(status, image);
						}
					};
					toastHandler.post(myRunnable);
				}
			}
		};
		webServices.start(); // start server communication thread
	}
	
	/**
	 * Only the image upload's answer is read. The GPS data call's return value is ignored, and
	 * that call runs even when the image upload returned null. Any exception is printed and leaves
	 * status unchanged.
	 */
	private void getJsonObjectFromServer() {
		
		 jsonObject = null;
		 try {
			   UserFunctions userFunction = new UserFunctions(context);
			   jsonObject = userFunction.uploadImage(serverImageName, localImagePath, category, categoryId, description, lat, lon, accuracy, altitude, loginId, sessionId, capturedTimeStamp, gpsTimeStamp, mockEnabled, mockApp, uploadTimeStamp);
			   userFunction.uploadGpsData(serverImageName, latData, lonData, accuData, altData, gpsTimeStampData, deviceTimeStampData, satellitesData, satellitesInFixData, timeToFix);
			   //json success tag
			   if (jsonObject != null) {
			        // A missing key throws, which skips the rest of the fields and the
			        // notification; without a status the local update is skipped too.
			        status = jsonObject.getString("status");
			        image = jsonObject.getString("image");
			        id = jsonObject.getString("id");
			        message = jsonObject.getString("message");
					     	 
			        // Runs only after all four keys were read, and passes the server's id and
			        // message to the upload notification.
			        new NotificationUpload(context).process(id, message);
				}
		   } catch (Exception e) {
		        e.printStackTrace();
		   }
	}
  }
