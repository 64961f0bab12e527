/*
 * Builds and styles the tabs of a TabActivity. Each setTab call adds one tab that launches an
 * activity and repaints every tab's background and title color, then paints the current tab in the
 * selected color. A back image is shown only when a tab other than Home or Login is chosen.
 */
package com.britelio.its.library;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.britelio.its.activities.R;

public class TabGenerator {
	private TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	private TabActivity tabActivity;
	
	public TabGenerator(TabActivity tabActivity) {
		this.tabHost = null;
		this.tabSpec = null;
		this.tabActivity = tabActivity;
		tabHost = tabActivity.getTabHost();
	}
	
	/**
	 * Method to set tab
	 * @param tabName
	 * @param icon
	 * @param activityClass
	 */
	public void setTab(String tabName, int icon, Class<?> activityClass, boolean  intentFlag) {
		Drawable iconPath = null;
		// An icon id of 0 means no icon, and the indicator then gets a null drawable.
		if(icon != 0) {
			iconPath = tabActivity.getResources().getDrawable(icon);
		}
		tabSpec = tabHost.newTabSpec(tabName); 
		tabSpec.setIndicator(tabName, iconPath); //tabName,tabIcon
		final Intent i = new Intent(tabActivity, activityClass);
		if(intentFlag) {
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear the stack of activities
		}
		tabSpec.setContent(i); 
		tabHost.addTab(tabSpec);
		setBackgroundColorOfTabs();
		setBackgroundColorOfSelectedTab();
		final ImageView iv = (ImageView) tabActivity.findViewById(R.id.back);
		iv.setVisibility(View.INVISIBLE);
		// Each setTab call installs a new listener, replacing the one set by the previous call.
		// All of these listeners share the same back image view.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {	
				setBackgroundColorOfTabs();
				setBackgroundColorOfSelectedTab();
				if(tabId.equals("Home")) {
					iv.setVisibility(View.INVISIBLE);
				}
				else if(tabId.equals("Login")) {
					iv.setVisibility(View.INVISIBLE);
				}
				else {
					iv.setVisibility(View.VISIBLE);
				}
					
			}
		});
	}
	
	/**
	 * Method to hide a Tab
	 * @param tabNumber
	 */
	public void hideTab(int tabNumber) {
		// tabNumber is the child index in the tab widget. The tab is only hidden from the bar and
		// stays present in the host.
		tabHost = (TabHost)tabActivity.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildAt(tabNumber).setVisibility(View.GONE);
	}
	
	/**
	 * The index counts tabs in the order setTab added them, hidden ones included.
	 */
	public void setCurrentTab(int currentTab) {
		tabHost.setCurrentTab(currentTab);
	}
	
	public void setBackgroundColorOfTabs() {	
		// Color resources are read as strings and parsed with Color.parseColor, so each one must
		// resolve to a form parseColor accepts, such as #RRGGBB.
		String backgroundTabs = tabActivity.getResources().getString(R.color.backgroundTabs);
		String tabText = tabActivity.getResources().getString(R.color.tabText);
		for(int j=0; j < tabHost.getTabWidget().getChildCount();j++) {
			tabHost.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor(backgroundTabs)); // all tabs in deselected mode
			
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(j).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTextColor(Color.parseColor(tabText));
		}
	}
	
	public void setBackgroundColorOfSelectedTab() {
		String backgroundTabSelected = tabActivity.getResources().getString(R.color.backgroundTabSelected);
		int tab = tabHost.getCurrentTab();
		// This runs after setBackgroundColorOfTabs, so this color overrides the unselected color
		// painted on every tab.
		tabHost.getTabWidget().getChildAt(tab).setBackgroundColor(Color.parseColor(backgroundTabSelected)); // selected 
	}
}
