/*
 * Builds the dashboard's category area. When the isDashboardCatsEnabled resource flag is off, it
 * shows a single start button. When the flag is on, show reads the dashboard categories into
 * listData and lays them out as a two-column table of buttons. An "Others" button is added when
 * more than three categories exist in total. Every button stores its choice in the static category
 * fields and switches the parent tab layout to tab 1. isUpdated makes whichever layout is built
 * first the only one built; later show calls leave the views as they are.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;
import com.britelio.its.library.Sessions;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardCategories 
{
	private Activity activity;
	/**
	 * Static fields written by the click handlers just before tab 1 is shown. The start and Others
	 * buttons set category to null.
	 */
	public static String category;
	public static String categoryId;
	private TableLayout tableLayout;
	/**
	 * Row currently being filled. buildTable replaces it at every even index, so dashboardCatsIcon
	 * and moreCatsIcon always append to the last row created.
	 */
	private TableRow tr;
	/**
	 * One map per dashboard category, in query order, holding KEY_ID and KEY_NAME. The position in
	 * this list is also the button's view id.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private final String KEY_ID = "id";
	private final String KEY_NAME = "name";
	
	public DashboardCategories(Activity activity) 
	{
		this.activity = activity;
	}
	
	/**
	 * Shared by startButton and buildTable. Once either has run, neither touches the layout again.
	 */
	private boolean isUpdated = false;
	
	public void show() {
		
		// With the flag on, the table is built only when syncOnRequest is exactly "N"; a null or
		// any other value skips the build. The list is cleared before each reload so repeated show
		// calls do not append duplicate entries.
		if (activity.getResources().getBoolean(R.bool.isDashboardCatsEnabled)){
		Sessions sessions = new Sessions(activity);
		if(sessions.syncOnRequest != null) {
			if (sessions.syncOnRequest.equals("N")) {
				listData.clear();
				dashboardCats();
				// An empty result leaves the table untouched and isUpdated false, so a later show
				// call tries again.
				if (listData.size() != 0) {
					buildTable();
				}
			}
		}
		} else {
			startButton();
		}
	}

	/*
	 * When dashboard categories are disabled, only one button
	 * will be used to start the list
	 */
	
	private void startButton() {
		if (!isUpdated) {
			ImageButton btn = new ImageButton(activity);
			btn.setImageResource(R.drawable.standard);
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn.setId(1001);
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					category = null;
					((ActivityTabLayout) activity.getParent()).switchTab(1);
				}
			});
			LinearLayout ll = (LinearLayout) activity.findViewById(R.id.startButtonLayout);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			// Clears the container first so this button is the only view in it.
			ll.removeAllViews();
			ll.addView(btn,lp);
			isUpdated = true;
		}
	}

	/**
	 * Copies each row of getDashboardCategories (categories with dash='Y', ordered by id) into
	 * listData. The cursor is closed in the finally block even when a read throws.
	 */
	private void dashboardCats() {
		Cursor c = null;
		try {
			DBCategory db = new DBCategory(activity);
			db.open();
			c = db.getDashboardCategories();
			if (c.moveToFirst()) {
				do {
					String id = c.getString(c.getColumnIndex(KEY_ID));
					String name = c.getString(c.getColumnIndex(KEY_NAME));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KEY_ID, id);
					map.put(KEY_NAME, name);
					listData.add(map);
				} while (c.moveToNext());
			}
			db.close();
		}
		finally {
			if (c!= null) {
				c.close();
			}
		}
	}

	/**
	 * Puts two buttons in each row. Index 0 creates row 1, index 1 joins it, and index 2 creates
	 * row 2. For example, with 3 categories the rows are [0,1] and [2], and any Others button goes
	 * into the second row.
	 */
	private void buildTable() {
		if (!isUpdated) {
			tableLayout = (TableLayout) activity.findViewById(R.id.tableLayout);
			tableLayout.removeAllViews();
			for (int i=0; i<listData.size(); i++) {
				if (i%2 == 0) {
					tr = new TableRow(activity);
					tableLayout.addView(tr);
				}
				dashboardCatsIcon(i);
			}
			moreCatsIcon();
			isUpdated = true;
		}
	}

	/**
	 * Applies row layout params whose width is overwritten from MATCH_PARENT to 5 pixels, then
	 * returns the same button instance.
	 */
	private Button button(Button btn) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.width=5;
		btn.setLayoutParams(params);
		return btn;
	}

	private void dashboardCatsIcon(int i) {
		final String id = listData.get(i).get(KEY_ID);
		final String name = listData.get(i).get(KEY_NAME);
		Button btn =  new Button(activity);
		btn.setText(name);
		// The click handler reads the entry back through v.getId(), so this id must stay equal to
		// the listData index.
		btn.setId(i);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				category = listData.get(id).get(KEY_NAME);
				categoryId = listData.get(id).get(KEY_ID);
				((ActivityTabLayout) activity.getParent()).switchTab(1);
			}
		});
		btn = button(btn);
		tr.addView(btn);
	}

	/**
	 * Counts every row in cats, not only those flagged for the dashboard. Returns 0 when the
	 * cursor has no row.
	 */
	private int totalCats() {
		int totalCats = 0;
		Cursor c = null;
		try {
			DBCategory db = new DBCategory(activity);
			db.open();
			c = db.totalRecords();
			if (c.moveToFirst()) {
				totalCats = c.getInt(c.getColumnIndex("totalRecords"));
			}
			db.close();
		}
		finally {
			if (c!= null) {
				c.close();
			}
		}
		return totalCats;
	}

	private void moreCatsIcon() {
		// The threshold uses the total of all categories. For example, 5 categories of which 2 are
		// on the dashboard gives two category buttons plus Others in the same row.
		if (totalCats() > 3) {
			Button btn =  new Button(activity);
			btn.setText("Others");
			btn.setId(1000);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					category = null;
					((ActivityTabLayout) activity.getParent()).switchTab(1);
				}
			});
			btn = button(btn);
			tr.addView(btn);
		}
	}
}
