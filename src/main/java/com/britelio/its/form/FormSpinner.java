/*
 * Builds one dropdown per groupId from items registered with addToSpinner and records each
 * dropdown's chosen item as "groupId|id|label". Items are buffered first. getSpinner() then fills
 * the shared map field group by group and calls createSpinner, which reads that map, so
 * createSpinner depends on map holding the current group. Selections are kept per spinner id and
 * joined with "||" by stringBuilder().
 */
package com.britelio.its.form;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.britelio.its.camera.CameraDialogDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSpinner {

	/**
	 * Scratch map of item id to label for the group being built; a repeated id within one group
	 * keeps only its last label.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	private HashMap<Integer, String> mapSelected = new HashMap<Integer, String>();
	private StringBuilder data = new StringBuilder();

	private ArrayList<Wrapper> arrayList = new ArrayList<Wrapper>();
	/**
	 * Distinct group ids in first-seen order; for example, adds in groups 2, 1, 2 give [2, 1].
	 */
	private ArrayList<Integer> spinnerGroup = new ArrayList<Integer>();

	private Activity activity;

	public FormSpinner(Activity activity) {
		this.activity = activity;
	}

	// method to add elements to a spinner
	public void addToSpinner(int id, String labelName, int groupId) {

		Wrapper wrapper = new Wrapper(id, labelName, groupId);
		arrayList.add(wrapper);

		if (!spinnerGroup.contains(groupId)) {
			spinnerGroup.add(Integer.valueOf(groupId));
		}
	}

	public void getSpinner() {

		// One spinner for each distinct groupId, in the order the groups were first added.
		for (int groupId : spinnerGroup) {
			map.clear();
			for (int x = 0; x < arrayList.size(); x++) {
				Wrapper wrapper = arrayList.get(x);
				if (groupId == wrapper.groupId) {
					map.put(wrapper.id, wrapper.labelName);
				}
			}
			createSpinner(groupId);
		}
	}

	// method to create spinner
	public void createSpinner(int groupId) {
		// Returns without adding a view when the map is empty, for example if called before
		// getSpinner() has filled it.
		if (map.size() == 0)
			return;

		Spinner spinner = new Spinner(activity);
		// The spinner's id is the groupId, so selections are keyed per group.
		spinner.setId(groupId);

		// create list of Wrapper
		List<Wrapper> itemList = new ArrayList<Wrapper>();

		// Items follow HashMap iteration order, not the order they were added.
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			Integer key = entry.getKey();
			String value = entry.getValue();
			itemList.add(new Wrapper(key, value, groupId));
		}

		ArrayAdapter<Wrapper> spinnerAdapter = new ArrayAdapter<Wrapper>(
				activity, android.R.layout.simple_spinner_item, itemList);

		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// add spinner adapter to spinner
		spinner.setAdapter(spinnerAdapter);
		// add spinner to layout
		CameraDialogDescription.linear.addView(spinner);

		onClickSpinnerListener(spinner);

	}

	// method implementing click listener on spinner
	private void onClickSpinnerListener(final Spinner spinner) {
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// the adapter holds Wrapper instances
				Wrapper wrapper = (Wrapper) parent.getItemAtPosition(pos);

				int id1 = wrapper.id;
				String labelName = wrapper.labelName;
				int groupId = wrapper.groupId;

				// A later selection in the same spinner replaces the earlier entry.
				mapSelected.put(spinner.getId(), groupId + "|" + id1 + "|"
						+ labelName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public StringBuilder stringBuilder() {

		for (Integer key : mapSelected.keySet()) {
			if (data.length() != 0) {
				data.append("||");
			}
			data.append(mapSelected.get(key));
		}
		return data;
	}

	class Wrapper {
		int id;
		String labelName;
		int groupId;

		public Wrapper(int id, String labelName, int groupId) {
			this.id = id;
			this.labelName = labelName;
			this.groupId = groupId;
		}

		// the spinner shows toString() as the item text
		@Override
		public String toString() {
			return labelName;
		}
	}

}
