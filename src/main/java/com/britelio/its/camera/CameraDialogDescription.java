/*
 * Builds a form for the chosen category from the field rows in DBForm, shows it in a full-screen,
 * non-cancellable dialog, and on Next turns each widget group's values into the static description
 * JSON string before moving to the next camera stage. The category id comes from
 * CameraDialogCategory.categoryId, falling back to 1 when none was chosen or its count is zero.
 * The form sits in the static linear layout, which is wrapped in a scroll view. If no field rows
 * exist, DataLoadingFailed is shown; Cancel shows a toast and restarts the stages.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBForm;
import com.britelio.its.form.FormCheckBox;
import com.britelio.its.form.FormDate;
import com.britelio.its.form.FormEditText;
import com.britelio.its.form.FormRadioButton;
import com.britelio.its.form.FormSpinner;
import com.britelio.its.library.DataLoadingFailed;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraDialogDescription {
	
	private Activity activity;
	private FormCheckBox fcb;
	private FormEditText fet;
	private FormRadioButton frb;
	private FormSpinner fsp;
	private FormDate fdt;
	private ScrollView scrollView;
	private int fieldCount;
	private AlertDialog.Builder alertDialogBox;
	private boolean isClickable = true;
	private String[] cameraStages;
	private String[] cameraStagesTitle;
	
	/**
	 * Static so it outlives this dialog object; set only by formData.
	 */
	public static String description;
	/**
	 * Replaced with a fresh vertical layout on every generateForm call.
	 */
	public static LinearLayout linear;

	public CameraDialogDescription(Activity activity){
		this.activity = activity;
		// Category 1 is used when no category id was chosen.
		int category = 1;
		if(CameraDialogCategory.categoryId != null){
			category = Integer.parseInt(CameraDialogCategory.categoryId);
		}
		int count = getCategoryCount(category);
		// A category whose count is zero falls back to 1, e.g. id 7 with count 0 builds category
		// 1's form.
		if(count == 0){
			category = 1;
		}
		// Builds the form views into the static layout and counts rows in fieldCount.
		generateForm(category);
		if(fieldCount > 0){
			new CameraOrientation(activity);
			cameraStages = new CameraStages(activity).stages();
			cameraStagesTitle = new CameraStagesTitle(activity).stagesTitle();
			alertDialogBox = alertDialogBox();
			alertDialogBox.create();
			AlertDialog dialog = alertDialogBox.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			new DataLoadingFailed(activity);
		}
	}
	
	/**
	 * Returns the ct column of the first row, or 0 when the query returns no rows.
	 */
	private int getCategoryCount(int category){
		Cursor c = null;
		int i = 0;
		try{
			DBForm db = new DBForm(activity);
			db.open();

			c =	db.getCategoryCount(category);
			if(c.moveToFirst()){
					
				i = c.getInt(c.getColumnIndex("ct"));
			}
	        db.close();
		}finally {
			if (c != null) {
				c.close();
			}
		}
		return i;
	}

	private void generateForm(int category){
		Cursor c = null;
		linear = new LinearLayout(activity);
		linear.setOrientation(LinearLayout.VERTICAL);

		fet = new FormEditText(activity);
		fcb = new FormCheckBox(activity);
		frb = new FormRadioButton(activity);
		fsp = new FormSpinner(activity);
		fdt = new FormDate(activity);

		try{
			DBForm db = new DBForm(activity);
			db.open();

			c =	db.getFields(category);
			if(c.moveToFirst()){
				do{
					// Counted for every row whatever its type, so fieldCount > 0 means at least
					// one row existed.
					fieldCount++;
					int id = c.getInt(c.getColumnIndex("id"));
					int groupId = c.getInt(c.getColumnIndex("groupId"));
					String type = c.getString(c.getColumnIndex("type"));
					String labelName = c.getString(c.getColumnIndex("labelName"));
					int size = c.getInt(c.getColumnIndex("size"));

					// Only these five types get a widget; other types still count towards
					// fieldCount but add nothing.
					if(type.equals("editText")){
						fet.editText(id, labelName, size);
					}

					if(type.equals("checkBox")){
						fcb.checkBox(id, labelName);
					}

					if(type.equals("spinner")){							
						fsp.addToSpinner(id, labelName, groupId);
					}

					if(type.equals("date")){
						fdt.datePicker(id, labelName);
					}

					if(type.equals("radioButton")){
						frb.addRadioButtonToRadioGroup(id, labelName, groupId);
					}
				}while(c.moveToNext());
			}

			db.close();
			
			// Runs once, after every row is read; during the loop spinner and radio items were
			// only added with their groupId.
			fsp.getSpinner();
			frb.addRadioGroupToLayout();

			scrollView = new ScrollView(activity);
			scrollView.addView(linear);

			// Five pixels of padding on every side.
			int y = 5;
			scrollView.setPadding(y, y, y, y);
		}finally {
			if (c != null) {
				c.close();
			}
		}		
	}
	
	private AlertDialog.Builder alertDialogBox(){	
		String title;
		if(cameraStagesTitle == null){
			title = "DESCRIPTION";	
		}else{
			// Entry 1 of the stage titles belongs to this dialog.
			title = cameraStagesTitle[1];
		}
		alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox.setTitle(title);
		alertDialogBox.setView(scrollView);
		alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
		alertDialogBox.setCancelable(false);
		positiveButton();
		negativeButton();
		return alertDialogBox;
	}
	
	/**
	 * Each key holds the text from one helper's stringBuilder; on a JSONException description
	 * keeps its previous value.
	 */
	private void formData(){		
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("editText", fet.stringBuilder().toString());
			jObject.put("checkBox", fcb.stringBuilder().toString());
			jObject.put("spinner", fsp.stringBuilder().toString());
			jObject.put("date", fdt.stringBuilder().toString());
			jObject.put("radioButton", frb.stringBuilder().toString());
			description = jObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void positiveButton(){
		alertDialogBox.setPositiveButton("Next",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						// Only the first press advances, so repeated taps cannot move the stage
						// cursor more than once.
						if(isClickable){
							formData();
							ActivityCamera.next++;
							// cameraStages was loaded when the dialog was built; the cursor is
							// incremented first, so the following stage is chosen.
							String stage = cameraStages[ActivityCamera.next];
							new CameraSortNextStage(activity).nextStage(stage);
						}
						isClickable = false;
					}
				});
	}
	
	private void negativeButton(){
		alertDialogBox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						Toast.makeText(activity.getApplicationContext(), "Image is not uploaded", Toast.LENGTH_LONG).show();
						new CameraRestartStages(activity);
					}
				});
	}
}
