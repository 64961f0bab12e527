/*
 * Wraps the app's server calls. Each upload, login, logout, fetch and register method packs its
 * arguments into form name-value pairs and adds packageName and versionName; uploadImage also adds
 * deviceId. The pairs are posted through HttpConnection to one endpoint URL, and the JSON reply is
 * returned, except in registerGCM, which only checks it. The constructor must run first because it
 * fills the static endpoint URLs, context, package name and version name. Since these are static,
 * each new instance overwrites them for all instances. setCookie copies the login and session ids
 * into the WebView cookie store so that pages loaded there carry them.
 */
package com.britelio.its.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gcm.GCMRegistrar;
import net.iharder.Base64;
import com.britelio.its.activities.R;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Endpoint URLs, each made of the base URL followed by one entry of R.array.action; only the
	 * constructor assigns them.
	 */
	private static String loginURL, cameraURL, catsURL, settingsURL, listURL,
			gpsDataURL, locationInfoURL, registerGcmURL, logoutURL,
			packageName;
	/**
	 * Shared by all instances, so every method uses the context of the last constructed instance.
	 */
	private static Context context;
	private static String versionName;
	
	/**
	 * Needs an action array of at least 12 entries, because index 11 is read; a shorter array
	 * makes construction throw ArrayIndexOutOfBoundsException. Base and entry are joined with no
	 * separator, so any slash must already be part of the strings.
	 */
	public UserFunctions(Context ctx) {
		context = ctx;
		// versionName() reads the static context, so context has to be assigned before this line.
		setVersionName(versionName());
		packageName = context.getPackageName();
		String baseUrl = context.getResources().getString(R.string.baseURL);
		String[] item = context.getResources()
				.getStringArray(R.array.action);
		loginURL = baseUrl + item[0];
		cameraURL = baseUrl + item[3];
		catsURL = baseUrl + item[6];
		settingsURL = baseUrl + item[7];
		listURL = baseUrl + item[4];
		gpsDataURL = baseUrl + item[8];
		locationInfoURL = baseUrl + item[9];
		registerGcmURL = baseUrl + item[10];
		logoutURL = baseUrl + item[11];
	}

	/**
	 * Looks up this package's own version name. If the package manager reports
	 * NameNotFoundException, it returns null, and that null becomes the shared version name passed
	 * with every request.
	 */
	private String versionName () {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public JSONObject uploadImage(String serverImageName, String localImagePath,
			String category, String categoryId, String description, float lat, float lon,
			float accuracy, float altitude, String loginId, String sessionId,
			String capturedTimeStamp, String gpsTimeStamp,
			String mockEnabled, String mockApp, String uploadTimeStamp) throws Exception {

		// ImageSize supplies the bounds and the sample size, and ResizeImage builds the Bitmap
		// from localImagePath using them.
		ImageSize imageSize = new ImageSize (context);
		int maxWidth = imageSize.imageWidth();
		int maxHeight = imageSize.imageHeight();
		int sampleSize = imageSize.SampleSize();

		Bitmap bitmapResize = new ResizeImage(localImagePath, maxWidth,
				maxHeight, sampleSize).resize();
		ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
		// Re-encodes the bitmap as JPEG at quality 90 of 100, whatever format the file had. The
		// bytes become Base64 text so they can travel as an ordinary form value under the key
		// image.
		bitmapResize.compress(Bitmap.CompressFormat.JPEG, 90, jpegStream);
		byte[] jpeg = jpegStream.toByteArray();
		String encodedImage = Base64.encodeBytes(jpeg);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("image", encodedImage));
		nameValuePairs.add(new BasicNameValuePair("id", serverImageName));
		nameValuePairs.add(new BasicNameValuePair("category", category));
		nameValuePairs.add(new BasicNameValuePair("catId", categoryId));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("lat", Float.toString(lat)));
		nameValuePairs.add(new BasicNameValuePair("lon", Float.toString(lon)));
		nameValuePairs.add(new BasicNameValuePair("accuracy", Float.toString(accuracy)));
		nameValuePairs.add(new BasicNameValuePair("altitude", Float.toString(altitude)));
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("capturedTimeStamp", capturedTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStamp", gpsTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("mockEnabled", mockEnabled));
		nameValuePairs.add(new BasicNameValuePair("mockApp", mockApp));
		nameValuePairs.add(new BasicNameValuePair("uploadTimeStamp", uploadTimeStamp));
		// Recomputed on every upload from telephony and settings values.
		nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId()));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));
		
		// Nothing is caught here, so failures from resizing, encoding or HttpConnection reach the
		// caller.
		return new HttpConnection(cameraURL, nameValuePairs).getJsonObject();
	}

	/**
	 * Takes the GPS samples as strings that are already formatted and sends them unchanged. It
	 * uses the same id key and value as uploadImage.
	 */
	public JSONObject uploadGpsData(String serverImageName, String latData,
			String lonData, String accuData, String altData,
			String gpsTimeStampData, String deviceTimeStampData,
			String satellitesData, String satellitesInFixData, String timeToFix)
			throws Exception {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("id", serverImageName));
		nameValuePairs.add(new BasicNameValuePair("latData", latData));
		nameValuePairs.add(new BasicNameValuePair("lonData", lonData));
		nameValuePairs.add(new BasicNameValuePair("acuuData", accuData));
		nameValuePairs.add(new BasicNameValuePair("altData", altData));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStampData",
				gpsTimeStampData));
		nameValuePairs.add(new BasicNameValuePair("deviceTimeStampData",
				deviceTimeStampData));
		nameValuePairs
				.add(new BasicNameValuePair("satellitesData", satellitesData));
		nameValuePairs.add(new BasicNameValuePair("satellitesInFixData",
				satellitesInFixData));
		nameValuePairs.add(new BasicNameValuePair("timeToFix", timeToFix));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		return new HttpConnection(gpsDataURL, nameValuePairs).getJsonObject();
	}

	/**
	 * The email and password go into the form pairs as given, and the reply is returned without
	 * being checked here.
	 */
	public JSONObject loginUser(String email, String password) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));
		return new HttpConnection(loginURL, nameValuePairs).getJsonObject();
	}

	public JSONObject logoutUser(String loginId, String sessionId) throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));
		return new HttpConnection(logoutURL, nameValuePairs).getJsonObject();
	}

	public JSONObject fetchSettings(String loginId, String sessionId)
			throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		return new HttpConnection(settingsURL, nameValuePairs).getJsonObject();
	}

	/**
	 * Floats pass through Float.toString, so 12.5f is sent as "12.5", while a small value such as
	 * 0.0001f is sent in exponent form as "1.0E-4".
	 */
	public JSONObject fetchLocationInfo(float lat, float lon, float accuracy,
			float altitude, String gpsTimeStamp, String loginId, String sessionId)
			throws Exception {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("lat", Float.toString(lat)));
		nameValuePairs.add(new BasicNameValuePair("lon", Float.toString(lon)));
		nameValuePairs.add(new BasicNameValuePair("accuracy", Float
				.toString(accuracy)));
		nameValuePairs.add(new BasicNameValuePair("altitude", Float
				.toString(altitude)));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStamp", gpsTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		return new HttpConnection(locationInfoURL, nameValuePairs).getJsonObject();
	}

	public void registerGCM(String regId, String loginId, String sessionId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("regId", regId));
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));
		// Marks GCM as registered on the server once the request returns a JSON reply; a failed
		// request is tried again at the next start. It does not look into the reply, so a
		// server-side refusal still counts as registered.
		if (new HttpConnection(registerGcmURL, nameValuePairs).getJsonObject() != null)
			GCMRegistrar.setRegisteredOnServer(context, true);
	}

	/**
	 * Returns the cookie from the listURL request, or null; with null, nothing is written to the
	 * cookie store. A null loginId or sessionId is skipped, but versionName and packageName are
	 * stored whenever a cookie arrives.
	 */
	public Cookie setCookie(String loginId,String sessionId) {
		// Stays empty, so the request carries no form values.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request goes to listURL with no parameters and is used only for the cookie it
		// returns. That cookie's domain decides where the app cookies below are stored.
		Cookie sessionCookie = new HttpConnection(listURL,nameValuePairs).getCookie();
		
		// Create a new cookiesyncmanager
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);

		// Get the current CookieManager
		CookieManager cookieManager = CookieManager.getInstance();

		// tell the CookieManager that cookies must be accepted
		cookieManager.setAcceptCookie(true);

		// check to see if the cookie that is returned from the httpconnection request is set.
		if (sessionCookie != null) {
			// build cookie strings for the session cookie's domain.
			String loginIdString = "loginId" + "="+ loginId + "; Domain=" + sessionCookie.getDomain();
			// With loginId 42 and cookie domain d, the login string reads loginId=42; Domain=d,
			// and the other three strings follow the same pattern.
			String sessionIdString = "sessionId" + "="+ sessionId + "; Domain=" + sessionCookie.getDomain();
			String versionNameString = "versionName" + "="+ getVersionName() + "; Domain=" + sessionCookie.getDomain();
			String packageNameString = "packageName" + "="+ packageName + "; Domain=" + sessionCookie.getDomain();

			// set the cookie in cookie manager; a logged-out page has no ids to send
			if (loginId != null) cookieManager.setCookie(listURL, loginIdString);
			if (sessionId != null) cookieManager.setCookie(listURL, sessionIdString);
			// Stored under listURL, so the WebView sends these values with requests that the
			// cookie manager matches to that URL and domain.
			cookieManager.setCookie(listURL, versionNameString);
			cookieManager.setCookie(listURL, packageNameString);
			// sync the cookie manager.
			cookieSyncManager.sync();
		}
		return sessionCookie;
	}

	/**
	 * Formats in the device's default time zone with 24-hour HH, so a quarter past three in the
	 * afternoon reads 15:15:00 rather than 03:15:00.
	 */
	public String getDateTime() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String dateTime = formatter.format(date);
		return dateTime;
	}
	
	/**
	 * Returns the static value, so any instance sees the last value set by a constructor or by
	 * setVersionName.
	 */
	public String getVersionName () {
		return versionName;
	}
	
	public void setVersionName (String v) {
		versionName = v;
	}
	
	/**
	 * Derives a repeatable id from three device values: the same inputs always give the same UUID
	 * string.
	 */
	private String deviceId() {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// The "" + prefix turns a null result into the text null, so hashCode is never called on
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The android id hash fills the most significant half of the UUID. The device id hash,
		// shifted left 32 bits, is ORed with the SIM serial hash to make the least significant
		// half.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
}
