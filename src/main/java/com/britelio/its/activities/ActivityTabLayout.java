/*
 * Hosts the tabbed screen under a custom title bar. onCreate checks the session and builds either
 * the logged-out or the logged-in tab set from a string-array resource, with the matching
 * OptionsMenu; the logged-in path also starts the alarm and may open tab 2 for a notification. The
 * back-arrow and logo icons return to tab 0, and child activities change tabs through the public
 * switchTab via getParent().
 */
package com.britelio.its.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.alarm.Alarm;
import com.britelio.its.library.OptionsMenu;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.TabGenerator;

public class ActivityTabLayout extends TabActivity
{
	private Sessions sessions;
	private OptionsMenu optionsMenu;
	public static TextView topHeading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tab);
	    // requestWindowFeature has to run before setContentView; the custom title layout is
	    // applied after it.
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
	    
	    topHeading = (TextView)findViewById(R.id.top_heading);
	    sessions = new Sessions(this);
		if(!sessions.validateSession())
		{
			tabs(R.array.logoutTabs);
			optionsMenu = new OptionsMenu(this, "logoutMenu");
		}
		else
		{
			/* 
			 * start the alarm manager 
			 * for the first time after login run the alarm 
			 */
			Alarm alarm = new Alarm(this);
			alarm.startAlarm();
			
			tabs(R.array.loginTabs);
			optionsMenu = new OptionsMenu(this, "loginMenu");
			handleNotifications();
		}
		topArrowIcon();
		logoIcon();
		optionsMenuButton();
	}
	
	// each item: name,icon,activity class,add intent flag,hidden ("y")
	private void tabs(int tab)
	{
		TabGenerator tabGenerator = new TabGenerator(this);
		// Example entry "Pending,icon_name,ActivityPendingUploads,true,y": the icon is found by
		// drawable name (0 if absent), the class inside this package, the flag parses true, and
		// "y" hides the tab at index i.
		String array[]=getResources().getStringArray(tab);
		for (int i=0; i<array.length; i++)
		{
			try
			{
				// Each entry needs five fields; a shorter one throws an uncaught
				// ArrayIndexOutOfBoundsException, while an unknown class name just skips that tab.
				String arrayItem[] = array[i].split(",");
				String tabName = arrayItem[0];
				int tabIcon = getResources().getIdentifier(arrayItem[1], "drawable",getPackageName());
				String packageName = ActivityTabLayout.class.getPackage().getName();
				Class<?>nextTab = Class.forName(packageName+"."+arrayItem[2]);
				boolean addIntent = Boolean.parseBoolean(arrayItem[3]);
				tabGenerator.setTab(tabName, tabIcon, nextTab, addIntent);
				if(arrayItem[4].equals("y"))
					tabGenerator.hideTab(i);
				//set initial current tab
				tabGenerator.setCurrentTab(0); 
			} 
			catch (ClassNotFoundException e)
			{}
		}
	}
	
	private void handleNotifications()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both known tags open tab 2; any other tag leaves the current tab.
		if(bundle!=null && bundle.containsKey("notifyTag"))
		{
			String notifyTag = bundle.getString("notifyTag");
			if(notifyTag.equals("uploaded"))
			{
				ActivityTabLayout.this.switchTab(2);
			}
			else if(notifyTag.equals("cloudMessage"))
			{
				ActivityTabLayout.this.switchTab(2);
			}
		}
	}
	
	private void optionsMenuButton()
	{
		ImageView iv = (ImageView) findViewById(R.id.menu);
		iv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				openOptionsMenu();
			}
		});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// optionsMenu is set in both onCreate branches, so it exists here.
		return optionsMenu.createMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return optionsMenu.selectMenu(item);
	}
	
	private void topArrowIcon()
	{
		ImageView iv = (ImageView) findViewById(R.id.back);
		iv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				ActivityTabLayout.this.switchTab(0);
			}
		});
	}
	
	private void logoIcon()
	{
		ImageView iv = (ImageView) findViewById(R.id.logo);
		iv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				ActivityTabLayout.this.switchTab(0);
			}
		});
	}
	
	public void switchTab(int tab)
	{
		TabGenerator tabGenerator = new TabGenerator(this);
		tabGenerator.setCurrentTab(tab);
	}
}
