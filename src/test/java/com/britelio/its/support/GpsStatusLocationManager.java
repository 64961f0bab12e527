package com.britelio.its.support;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric refuses GpsStatus listeners on SDK 31 and later whatever the app targets; a phone
 * refuses them only to apps that target SDK 31 or later. This app targets SDK 10, so here, as on
 * the phone, its GpsStatus listeners hear the simulated GNSS status.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

	/**
	 * A listener may remove itself while tell() is looping; a copy-on-write list lets the loop
	 * finish over the old list.
	 */
	private final List<GpsStatus.Listener> gpsStatusListeners = new CopyOnWriteArrayList<GpsStatus.Listener>();
	/**
	 * Until a status is simulated, getGpsStatus reports an empty status with no satellites.
	 */
	private GnssStatus gnssStatus = new GnssStatus.Builder().build();
	private int timeToFirstFix;

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return gpsStatusListeners.add(listener);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsStatusListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The status object passed in is not reused; every call builds a new one.
		return GpsStatus.create(gnssStatus, timeToFirstFix);
	}

	@Override
	public void simulateGnssStatusFirstFix(int ttff) {
		// Robolectric's own GnssStatus callbacks are still told.
		super.simulateGnssStatusFirstFix(ttff);
		// The value is stored before tell(), so a listener that reads getGpsStatus sees the new
		// value.
		timeToFirstFix = ttff;
		tell(GpsStatus.GPS_EVENT_FIRST_FIX);
	}

	@Override
	public void simulateGnssStatus(GnssStatus status) {
		super.simulateGnssStatus(status);
		gnssStatus = status;
		tell(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}

	private void tell(int event) {
		for (GpsStatus.Listener listener : gpsStatusListeners) {
			listener.onGpsStatusChanged(event);
		}
	}
}
