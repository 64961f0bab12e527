package com.britelio.its.form;

import android.app.Activity;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.britelio.its.camera.CameraDialogDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds radio groups from buttons given in groupId order. A new group starts whenever groupId
 * changes.
 */
public class FormRadioButton {

	private StringBuilder data = new StringBuilder();
	private int i = 0;
	/**
	 * This starts at 1, so the first group's buttons are added to the group created in the
	 * constructor without adding it to the layout early.
	 */
	int prevGroupId = 1;
	Activity activity;
	private List<RadioButton> allRb;
	private RadioGroup rg;

	// constructor
	public FormRadioButton(Activity activity) {
		this.activity = activity;
		allRb = new ArrayList<RadioButton>();
		rg = new RadioGroup(activity);

	}

	// method to add radio button to group
	public void addRadioButtonToRadioGroup(int id, String labelName,
			int groupId) {
		Log.d("radio", groupId + "=" + prevGroupId);
		if (groupId != prevGroupId) {
			// Adds the finished group to the layout before starting the next one. Buttons from the
			// same group must be passed one after another, or the group is split.
			CameraDialogDescription.linear.addView(rg);
			rg = new RadioGroup(activity);
			prevGroupId = groupId;
		}

		// dynamically create radio button
		RadioButton rb = new RadioButton(activity);
		allRb.add(rb);
		rb.setText(labelName);
		rb.setId(id);
		// add radio button to radio group
		rg.addView(rb);

	}

	// method to add radio group to layout
	public void addRadioGroupToLayout() {
		// Adds the last, still pending group. Only this last group gets the listener, so
		// selections in earlier groups are never recorded in data.
		if (allRb.size() > 0) {
			// add radio group to the linear layout
			CameraDialogDescription.linear.addView(rg);

			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					String str = getName(checkedId);

					Log.d("FormRadio", "==>" + checkedId + "=="
							+ rg.getCheckedRadioButtonId() + "==>str" + str);

				}
			});
		}

	}

	// method to get the selected radio button value
	private String getName(int checkedId) {
		String[] labels = new String[allRb.size()];
		String name = null;
		for (int i = 0; i < allRb.size(); i++) {
			labels[i] = allRb.get(i).getText().toString();
			// data keeps only the latest checked button, as "checkedId|label".
			if (allRb.get(i).isChecked()) {
				name = labels[i];
				data.setLength(0);
				data.append(checkedId + "|" + name);
			}
		}
		return name;
	}

	public StringBuilder stringBulder() {

		return data;
	}

}
