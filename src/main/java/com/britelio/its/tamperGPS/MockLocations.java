/*
 * Reports, as "Y" or "N", two signs that device locations may be faked: whether the mock-location
 * secure setting is on, and whether any other installed app asks for the mock-location permission.
 * The constructor stores the activity and runs both checks. Each public method queries the system
 * again through the activity whenever it is called.
 */
package com.britelio.its.tamperGPS;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.List;

public class MockLocations {
	
	private Activity activity;
	
	public MockLocations(Activity activity) {
		this.activity = activity;
		isMockSettingsON();
		areThereMockPermissionApps();
	}
	
	/**
	 * The setting value "0", or no setting at all, counts as off; any other value yields "Y".
	 */
	public String isMockSettingsON() {
		String result;
	    String setting = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
	    // returns "Y" if mock location enabled, "N" if not enabled.
	    if (setting == null || setting.equals("0"))
	        result = "N";
	    else
	    	 result = "Y";
	    return result;
	}


	/**
	 * Lists the installed apps, reads each app's requested permissions and counts matches outside
	 * this app's own package. For example, two other apps asking for the permission give a count
	 * of 2 and "Y", while a request from this app alone gives "N".
	 */
	public String areThereMockPermissionApps() {
		String result;
	    int count = 0;

	    PackageManager pm = activity.getPackageManager();
	    List<ApplicationInfo> packages =
	            pm.getInstalledApplications(PackageManager.GET_META_DATA);

	    for (ApplicationInfo applicationInfo : packages) {
	        try {
	            // A package removed after the listing throws NameNotFoundException, which is
	            // swallowed so the scan goes on with the next app.
	            PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
	                    PackageManager.GET_PERMISSIONS);

	            // Get Permissions
	            String[] requestedPermissions = packageInfo.requestedPermissions;

	            if(requestedPermissions != null) {
	                for (int i = 0; i < requestedPermissions.length; i++) {
	                    if (requestedPermissions[i]
	                            .equals("android.permission.ACCESS_MOCK_LOCATION")
	                            && !applicationInfo.packageName.equals(activity.getPackageName())) {
	                        count++;
	                    }
	                }
	            }
	        } catch (PackageManager.NameNotFoundException e) {
	            
	        }
	    }
	    if (count > 0)
	    	result = "Y";
	    else
	    	result = "N";
	    
	    return result;
	}

}
