/*
 * Adds overlay layers on top of an activity's existing content. Each method inflates a layout and
 * appends it at fill-parent size with addContentView, so layers stack over what is already shown.
 * Two methods also store text views from the inflated layer in static fields of other classes, so
 * those classes can update them later.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britelio.its.activities.R;
import com.britelio.its.camera.CameraGpsData;

public class InflateLayout {
	
	private LayoutInflater layoutInflator;
	private ViewGroup.LayoutParams layoutParamsControl;
	private Activity activity;
	
	public InflateLayout(Activity activity) {
		this.activity = activity;
		layoutInflator = LayoutInflater.from(this.activity.getBaseContext());
		// Inflating with a null parent drops the layout root's own size attributes, so these
		// fill-parent params set the layer's size instead.
		layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
		
	/**
	 * Method to inflate a layer for Camera Button
	 * */
	public void inflateLayerForCameraButton() {
		View view = layoutInflator.inflate(R.layout.camera_button, null);
		activity.addContentView(view, layoutParamsControl);
	}
	
	/**
	 * Method to inflate a layer for Camera Location Data
	 * */
	public void inflateLayerForGpsData() {
		View view = layoutInflator.inflate(R.layout.camera_location_data, null);
		// These static references point into this layer. Calling the method again inflates a new
		// layer and repoints them, while the older layer stays on screen.
		CameraGpsData.tvLat = (TextView) view.findViewById(R.id.latitude);
		CameraGpsData.tvLon = (TextView) view.findViewById(R.id.longitude);
		CameraGpsData.tvAccu = (TextView) view.findViewById(R.id.accuracy);
		CameraGpsData.tvLocationInfo = (TextView) view.findViewById(R.id.locationInfo);
		activity.addContentView(view, layoutParamsControl);
	}
	
	/**
	 * Method to inflate a layer when there is no network available
	 * */
	public void inflateLayerNoNetwork() {
		View view = layoutInflator.inflate(R.layout.no_network, null);
		// Webview.noNetwork now points at this layer's text view, replacing any earlier one.
		Webview.noNetwork = (TextView) view.findViewById(R.id.no_network);
		activity.addContentView(view, layoutParamsControl);
	}
}
