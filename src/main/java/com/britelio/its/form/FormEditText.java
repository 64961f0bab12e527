/*
 * Creates multi-line text fields in CameraDialogDescription.linear and, on request, packs the
 * non-empty ones as "id|text" joined by "||".
 */
package com.britelio.its.form;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;

import com.britelio.its.camera.CameraDialogDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds multi-line text fields. Nothing is read until stringBuilder() is called.
 */
public class FormEditText {

	private StringBuilder data = new StringBuilder();
	private Activity activity;
	private List<EditText> allEt;

	public FormEditText(Activity activity) {
		this.activity = activity;
		allEt = new ArrayList<EditText>();
	}

	public void editText(int id, String labelName,int size) {

		EditText et = new EditText(activity);
		// With size 0 or less, the field keeps its default line count.
		if (size>0) {
			et.setLines(size);
		}
		et.setGravity(Gravity.TOP);
		allEt.add(et);
		et.setId(id);
		et.setHint(labelName);
		CameraDialogDescription.linear.addView(et);
	}

	private void extractEditText() {

		String[] texts = new String[allEt.size()];
		Integer[] key = new Integer[allEt.size()];

		// empty the data
		data.setLength(0);
		for (int i = 0; i < allEt.size(); i++) {
			texts[i] = allEt.get(i).getText().toString();
			key[i] = allEt.get(i).getId();

			// Empty fields are skipped, but text is not trimmed, so spaces alone still count. Ids
			// 4 "ab", 5 empty and 6 "c" give "4|ab||6|c" once the trailing "||" is cut.
			if (texts[i].length() != 0) {
				data.append(key[i] + "|" + texts[i]);
				data.append("||");
			}
		}
		if (data.length() > 0) {
			int end = data.length();
			int start = end - 2;
			data.delete(start, end);
		}
	}

	public StringBuilder stringBuilder() {
		extractEditText();
		return data;
	}
}
