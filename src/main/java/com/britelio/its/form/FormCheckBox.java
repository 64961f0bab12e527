package com.britelio.its.form;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.britelio.its.camera.CameraDialogDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the checked boxes as "id|label" entries joined by "||", for example "3|Red||7|Blue".
 * The string is rebuilt on every check change, so stringBuilder() returns the current selection.
 */
public class FormCheckBox {

	private StringBuilder data = new StringBuilder();
	private Activity activity;
	private List<CheckBox> allCb;

	// constructor
	public FormCheckBox(Activity activity) {
		this.activity = activity;
		allCb = new ArrayList<CheckBox>();
	}

	// method to create check box
	public void checkBox(int id, String labelName) {
		// dynamically create checkbox
		CheckBox cb = new CheckBox(activity);
		allCb.add(cb);
		cb.setText(labelName);
		cb.setId(id);
		// add check box to the linear layout
		CameraDialogDescription.linear.addView(cb);
		checkBoxListener(cb);
	}

	// method to add click listener on check box
	private void checkBoxListener(CheckBox cb) {
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// rebuild the data from all checked boxes
				if (buttonView.isChecked()) {
					// Both branches rebuild from scratch, so unchecking a box also removes its
					// entry.
					extractCheckBox();
				} else {
					extractCheckBox();
				}

			}
		});
	}

	/*
	 * method to get all labels and ids from check box
	 */

	private void extractCheckBox() {
		String[] labels = new String[allCb.size()];
		Integer[] key = new Integer[allCb.size()];
		// empty the data
		data.setLength(0);
		for (int i = 0; i < allCb.size(); i++) {
			labels[i] = allCb.get(i).getText().toString().trim();
			key[i] = allCb.get(i).getId();
			if (allCb.get(i).isChecked()) {
				data.append(key[i] + "|" + labels[i]);
				data.append("||");
			}
		}

		// Drops the trailing "||" left after the last checked entry. When nothing is checked, data
		// stays empty.
		if (data.length() > 0) {
			int end = data.length();
			int start = end - 2;
			data.delete(start, end);
		}
	}

	public StringBuilder stringBuilder() {
		return data;
	}
}
