/*
 * Tracks the device location through the network and GPS providers, and the GPS satellite status,
 * and holds the results for callers to read. The constructor registers this object with every
 * enabled provider, seeds the location from each provider's last known fix, and adds the status
 * listener. From then on, onLocationChanged and onGpsStatusChanged update the shared fields, and
 * the getters read them. The location getters return 0 while no location is known. stopUsingGPS
 * undoes both registrations.
 */
package com.britelio.its.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Follows the enabled location providers and keeps the newest location and the GPS status
 * (satellites seen, satellites used in the fix, time to first fix). Build it on a thread with a
 * looper, as an activity or service does.
 */
public class GPSTracker implements LocationListener, GpsStatus.Listener {

	/**
	 * Kept for the settings dialog and for the activity its positive button starts.
	 */
	private final Context context;
	private LocationManager locationManager;
	/**
	 * The newest location seen so far, or null until one arrives. Only keepIfNewer writes it.
	 */
	private Location location;

	/**
	 * Set true when any provider is enabled at construction or enabled later. onProviderDisabled
	 * recomputes it from both providers.
	 */
	public boolean canGetLocation = false;

	/**
	 * Counts from the last GPS status event. They stay zero until one arrives.
	 */
	private int satellites;
	private int satellitesInFix;
	private int timeToFix;

	// Updates at most once a second, whatever the distance moved.
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	public GPSTracker(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Network is tried before GPS. Because keepIfNewer accepts equal times, when both last
		// fixes carry the same time the GPS fix is the one kept.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				// Each enabled provider calls onLocationChanged at most once a second, however
				// little the device moves.
				locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				keepIfNewer(locationManager.getLastKnownLocation(provider));
			}
		}
		// The status listener is added whether or not any provider was enabled.
		locationManager.addGpsStatusListener(this);
	}

	private void keepIfNewer(Location newLocation) {
		// A fix replaces the kept one when its time is later or equal. For example, a kept fix at
		// 1000 ms is replaced by one at 1000 or 1500 ms, but not by one at 900 ms. Null fixes are
		// ignored.
		if (newLocation != null && (location == null || newLocation.getTime() >= location.getTime())) {
			location = newLocation;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public float getLatitude() {
		// 0 is returned for no location, so it reads the same as a real zero coordinate. The
		// double is narrowed to float, which keeps about seven significant digits.
		return location == null ? 0 : (float) location.getLatitude();
	}

	public float getLongitude() {
		return location == null ? 0 : (float) location.getLongitude();
	}

	public float getAccuracy() {
		return location == null ? 0 : location.getAccuracy();
	}

	public float getAltitude() {
		return location == null ? 0 : (float) location.getAltitude();
	}

	/**
	 * The newest location's time, or "0000-00-00" when there is none.
	 */
	public String getGpsTime() {
		// A location whose time is 0 is treated the same as having no location.
		if (location == null || location.getTime() == 0) {
			return "0000-00-00";
		}
		return format(location.getTime());
	}

	public String getdeviceTime() {
		return format(System.currentTimeMillis());
	}

	private String format(long time) {
		// Uses the default time zone and a 24-hour clock, giving a 19-character year-month-day
		// hour:minute:second string.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public int getSatellites() {
		return satellites;
	}

	public int getSatellitesInFix() {
		return satellitesInFix;
	}

	public int getTimeToFix() {
		return timeToFix;
	}

	/**
	 * Offers the location settings when no provider is on.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		// The positive button opens the system location settings screen. Cancel only closes the
		// dialog.
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
		locationManager.removeGpsStatusListener(this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		keepIfNewer(newLocation);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Passing null makes the manager build a fresh status object, which is read once and then
		// dropped.
		GpsStatus status = locationManager.getGpsStatus(null);
		if (status == null) {
			return;
		}
		int seen = 0;
		int used = 0;
		// Three satellites of which two are used in the fix give satellites 3 and satellitesInFix
		// 2.
		for (GpsSatellite satellite : status.getSatellites()) {
			seen++;
			if (satellite.usedInFix()) {
				used++;
			}
		}
		satellites = seen;
		satellitesInFix = used;
		timeToFix = status.getTimeToFirstFix();
	}

	@Override
	public void onProviderEnabled(String provider) {
		canGetLocation = true;
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Disabling one provider leaves the flag true while the other provider is still enabled.
		canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
