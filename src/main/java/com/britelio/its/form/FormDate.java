/*
 * Adds a labelled date picker to the shared CameraDialogDescription.linear layout. It records the
 * picker's date as "id|year-month-day", keyed by picker id, starting from today and updated on
 * every change. stringBuilder() joins the recorded entries with "||".
 */
package com.britelio.its.form;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TextView;

import com.britelio.its.camera.CameraDialogDescription;

import java.util.Calendar;
import java.util.HashMap;

public class FormDate {

	/**
	 * Holds only the most recently created picker. onClickDatePickerListener reads it, so that
	 * method must run right after datePicker() assigns it.
	 */
	private DatePicker datePicker;
	private Activity activity;
	private HashMap<Integer, String> mapSelected = new HashMap<Integer, String>();
	private StringBuilder data = new StringBuilder();

	public FormDate(Activity activity) {
		this.activity = activity;

	}

	public void datePicker(int id, String labelName) {

		datePicker = new DatePicker(activity);
		datePicker.setId(id);

		TextView tv = new TextView(activity);
		tv.setText(labelName);
		tv.setPadding(5, 5, 5, 5);

		// add calendar to the linear layout
		CameraDialogDescription.linear.addView(tv);
		CameraDialogDescription.linear.addView(datePicker);
		onClickDatePickerListener();
	}

	private void onClickDatePickerListener() {

		Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Today's date is stored before any change, so an untouched picker still reports a value.
		String date = getSelectedDate(year, month, day);
		int id = datePicker.getId();
		mapSelected.put(id, id + "|" + date);

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker datePicker, int year,
					int month, int day) {
				String date = getSelectedDate(year, month, day);

				int id = datePicker.getId();
				mapSelected.put(id, id + "|" + date);
			}
		});
	}

	// method to get selected date from calendar
	private String getSelectedDate(int year, int month, int day) {
		// DatePicker and Calendar count months from 0, so month index 0 becomes 1. No zero padding
		// is added, so month index 2 and day 7 give "3" and "7".
		month = month + 1;
		String date = year + "-" + month + "-" + day;
		return date;
	}

	public StringBuilder stringBuilder() {

		// HashMap order is unspecified, so entries from several pickers may come out in any order.
		// The separator is added only when data already holds text.
		for (Integer key : mapSelected.keySet()) {
			if (data.length() != 0) {
				data.append("||");
			}
			data.append(mapSelected.get(key));
		}
		return data;
	}
}
