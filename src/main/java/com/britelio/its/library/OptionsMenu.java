package com.britelio.its.library;

import android.app.TabActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.britelio.its.activities.R;

public class OptionsMenu {
	private String optionMenu;
	private TabActivity activity;
	
	private static final int MENU_ADD = Menu.NONE;
	
	public OptionsMenu(TabActivity activity, String oMenu) {
		this.activity = activity;
		this.optionMenu = oMenu;
	}

	/**
	 * This method is used to generate option menu
	 * */
	public boolean createMenu(Menu menu) {
		int rId = 0;
		// Compares references, not contents, so only an identical string instance matches; any
		// other value leaves rId 0 and getStringArray fails.
		if(optionMenu == "loginMenu") {
			rId = R.array.loginOptionsMenu;
		}else if(optionMenu == "logoutMenu") {
			rId = R.array.logoutOptionsMenu;
		}
		
		String item[] = activity.getResources().getStringArray(rId);		 
		menu.clear();
		
		// setting menuName and menuIcon
		for(int i = 0; i < item.length; i++) {
			// Each entry is "name,drawableName"; an entry without a comma throws
			// ArrayIndexOutOfBoundsException.
			String[] parts = item[i].split(",");
			String optionName = parts[0];
			int icon = activity.getResources().getIdentifier(parts[1], "drawable", activity.getPackageName());
			
			// A name of "0" hides the item but still uses up its index, so item ids stay equal to
			// array positions.
			if(!(parts[0].equals("0"))) {
				menu.add(MENU_ADD, Menu.NONE + i, Menu.NONE, optionName ).setIcon(icon);	
			}
		}
		return true;	
	}
	
	/**
	 * This method is used to get option menu item selected by user
	 * */
	public boolean selectMenu(MenuItem item) {	
		TabGenerator tabGenerator = new TabGenerator(activity);
		
		// menu item ids match tab indexes
		int id = item.getItemId();
		// Item ids are array positions, so the arrays must list entries in tab order.
		tabGenerator.setCurrentTab(id);
		return true;	
	}
}
