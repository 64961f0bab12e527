/*
 * Shows the first camera stage as a full-screen, non-cancellable single-choice dialog of the
 * categories from CameraCategorySelector, with the one chosen on the dashboard preselected. The
 * picked name and id are kept in the static category and categoryId fields, which
 * CameraDialogDescription reads later. Next advances ActivityCamera.next and passes the following
 * stage name to CameraSortNextStage, while Cancel restarts the stages. If no categories load,
 * DataLoadingFailed is shown instead of the dialog.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup.LayoutParams;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.dashboard.DashboardCategories;
import com.britelio.its.library.DataLoadingFailed;

public class CameraDialogCategory {
	
	private String[] categoryNames;
	private AlertDialog.Builder alertDialogBox;
	private Activity activity;
	private Context context;
	private String categoryFromDashboard;
	private String categoryIdFromDashboard;
	private CameraCategorySelector categorySelector;
	private boolean isClickable = true;
	
	/**
	 * Static so the choice outlives this dialog; reset to null each time a dialog is built.
	 */
	public static String category;
	public static String categoryId;
	/**
	 * Index of the preselected row; stays 0 when the dashboard category is not in the list.
	 */
	private int selected;
	
	public CameraDialogCategory(Activity activity){
		this.activity = activity;
		this.context = activity;
		new CameraOrientation(activity);

		createArrayFromArrayList();
		// categoryNames is null when the selector returned no rows, leaving nothing to choose
		// from.
		if(categoryNames != null){
			alertDialogBox = alertDialogBox();
			alertDialogBox.create();
			AlertDialog dialog = alertDialogBox.show();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else{
			new DataLoadingFailed(activity);
		}
	}
		
	private AlertDialog.Builder alertDialogBox(){
		String title;
		CameraStagesTitle cameraStagesTitle = new CameraStagesTitle(activity);
		String[] stagesTitle = cameraStagesTitle.stagesTitle();
		// Without stage titles a fixed heading is used; otherwise entry 0 is this stage's title.
		if(stagesTitle == null){
			title = "CATEGORY";	
		}else{
			title = stagesTitle[0];
		}
		alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox.setTitle(title);
		alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
		alertDialogBox.setCancelable(false);
		showCategories();
		positiveButton();
		negativeButton();
		return alertDialogBox;
	}
	
	private void createArrayFromArrayList(){
		category = null;
		categoryId = null;
		// Seeds the choice from the dashboard, so pressing Next without touching the list keeps
		// that category; empty strings count as no choice.
		categoryFromDashboard = DashboardCategories.category;
		categoryIdFromDashboard = DashboardCategories.categoryId;
		
		if(categoryFromDashboard != null && !categoryFromDashboard.equals("")){
			category = categoryFromDashboard;
		}
		if(categoryIdFromDashboard != null && !categoryIdFromDashboard.equals("")){
			categoryId = categoryIdFromDashboard;
		}
		categorySelector = new CameraCategorySelector(context);
		int sizeOfListData = categorySelector.listData().size();
		if(sizeOfListData > 0){
			categoryNames = new String[sizeOfListData];
			for(int x=0; x < sizeOfListData; x++){
				categoryNames[x] = categorySelector.listData().get(x).get("NAME");
			}
			
			/*
			 * Find selected cat
			 */
			int i = 0;
			selected = 0;
			// Matches by name, and with duplicate names the last match wins: names [A, B, A] with
			// dashboard A give selected = 2.
			for(String c:categoryNames){
				if(c.equals(categoryFromDashboard)){
					selected = i;
				}
				i++;
			}	
		}else{
			categoryNames = null;
		}
	}
	
	private void showCategories(){
		alertDialogBox.setSingleChoiceItems(categoryNames, selected, new DialogInterface.OnClickListener() {
			// whichButton is the row index, which lines up with listData because categoryNames was
			// filled in the same order.
			public void onClick(DialogInterface dialog, int whichButton) {
				/* User clicked on a radio button do some stuff */
				category = categorySelector.listData().get(whichButton).get("NAME");
				categoryId = categorySelector.listData().get(whichButton).get("ID");
			}
		});
	}
	
	private void positiveButton(){
		alertDialogBox.setPositiveButton("Next",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the first press advances, so repeated taps cannot move the stage
						// cursor more than once.
						if(isClickable){
							// No row picked and no dashboard value: the first category is used.
							if(category == null){
								category = categorySelector.listData().get(0).get("NAME");
								categoryId = categorySelector.listData().get(0).get("ID");
							}
							nextStep();
						}
						isClickable = false;
					}
				});
	}
	
	private void negativeButton(){
		alertDialogBox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new CameraRestartStages(activity);
					}
				});
	}
	
	private void nextStep(){
		CameraStages cameraStages = new CameraStages(activity);
		String[] stages = cameraStages.stages();
		// ActivityCamera.next is the shared stage cursor; it is incremented before indexing, so
		// the stage after the current one is started.
		ActivityCamera.next++;
		String stage = stages[ActivityCamera.next];
		new CameraSortNextStage(activity).nextStage(stage);
	}

}
