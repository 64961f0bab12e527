/*
 * Adapts a list of string maps, one per pending record, to the rows of a ListView. Each row is
 * filled from the map's title, description, time stamp and thumbnail path. The thumbnail is
 * decoded through ResizeImage, within bounds read once from integer resources in the constructor.
 * The adapter holds the caller's list itself, so refilling that list and redrawing shows the new
 * records.
 */
package com.britelio.its.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.ActivityPendingUploads;
import com.britelio.its.activities.R;
import com.britelio.its.library.ResizeImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the pending records in list_row: title, description, time stamp and a thumbnail decoded
 * from the record's local image.
 */
public class LazyAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	/**
	 * Read once from resources, so every thumbnail uses the same bounds and sample size.
	 */
	private int maxWidth, maxHeight, sampleSize;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		inflater = LayoutInflater.from(activity);
		maxWidth = activity.getResources().getInteger(R.integer.maxWidthPendingImage);
		maxHeight = activity.getResources().getInteger(R.integer.maxHeightPendingImage);
		sampleSize = activity.getResources().getInteger(R.integer.sampleSizePendingImage);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so the same id names a different record once the list is cleared and
		// refilled.
		return position;
	}

	/**
	 * Empties the list the adapter was given, which its activity fills again with the next page.
	 */
	public void clearData() {
		data.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A row is inflated only when no recycled view is passed in. Every field of a recycled
			// row is overwritten below, so nothing from its earlier record stays.
			view = inflater.inflate(R.layout.list_row, null);
		}
		HashMap<String, String> row = data.get(position);
		((TextView) view.findViewById(R.id.title)).setText(row.get(ActivityPendingUploads.KEY_TITLE));
		((TextView) view.findViewById(R.id.description)).setText(row.get(ActivityPendingUploads.KEY_DESCRIPTION));
		((TextView) view.findViewById(R.id.timeStamp)).setText(row.get(ActivityPendingUploads.KEY_TIME_STAMP));
		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		// The image is decoded again on every call, on the thread that draws the list, including
		// when a recycled row is reused.
		thumbnail.setImageBitmap(new ResizeImage(row.get(ActivityPendingUploads.KEY_THUMBNAIL_URL), maxWidth, maxHeight, sampleSize).resize());
		return view;
	}
}
