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
	/**
	 * The first group's buttons, whatever its groupId, go to the group created in the constructor;
	 * it is added to the layout only once it holds buttons.
	 */
	int prevGroupId = 1;
	Activity activity;
	private List<RadioButton> allRb;
	private RadioGroup rg;
	// Set on every group, so a selection in any of them is recorded.
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			String str = getName(checkedId);

			Log.d("FormRadio", "==>" + checkedId + "=="
					+ group.getCheckedRadioButtonId() + "==>str" + str);

		}
	};

	// constructor
	public FormRadioButton(Activity activity) {
		this.activity = activity;
		allRb = new ArrayList<RadioButton>();
		rg = new RadioGroup(activity);
		rg.setOnCheckedChangeListener(listener);

	}

	// method to add radio button to group
	public void addRadioButtonToRadioGroup(int id, String labelName,
			int groupId) {
		Log.d("radio", groupId + "=" + prevGroupId);
		if (groupId != prevGroupId && allRb.size() > 0) {
			// Adds the finished group to the layout before starting the next one. Buttons from the
			// same group must be passed one after another, or the group is split.
			CameraDialogDescription.linear.addView(rg);
			rg = new RadioGroup(activity);
			rg.setOnCheckedChangeListener(listener);
		}
		prevGroupId = groupId;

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
		// Adds the last, still pending group.
		if (allRb.size() > 0) {
			// add radio group to the linear layout
			CameraDialogDescription.linear.addView(rg);
		}

	}

	// method to get the selected radio button value
	private String getName(int checkedId) {
		String[] labels = new String[allRb.size()];
		String name = null;
		data.setLength(0);
		for (int i = 0; i < allRb.size(); i++) {
			labels[i] = allRb.get(i).getText().toString();
			// data keeps the checked button of every group, as "id|label" joined by "||".
			if (allRb.get(i).isChecked()) {
				name = labels[i];
				data.append((data.length() > 0 ? "||" : "") + allRb.get(i).getId() + "|" + name);
			}
		}
		return name;
	}

	public StringBuilder stringBuilder() {

		return data;
	}

}
