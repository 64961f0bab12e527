/*
 * Lists locally stored records awaiting upload, ten per page, with previous, next and refresh
 * buttons. Every load goes through getPendingRecordsList, which hides the paging buttons, recounts
 * rows to get totalPages, clamps the page, reads that page from DBGeolog into listData and then
 * binds a new LazyAdapter or shows a no-records message. The button handlers and the loader share
 * pCounter, totalPages and listData, so each handler sets the page before reloading.
 */
package com.britelio.its.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britelio.its.db.DBGeolog;
import com.britelio.its.list.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPendingUploads extends ActivityBase
{
	private Button prev, next, refresh;
	/**
	 * pCounter is the 1-based page shown; the handlers and loader keep it between 1 and totalPages
	 * whenever there is at least one page.
	 */
	private int limit = 10, pCounter=1;
	private DBGeolog db;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private LazyAdapter adapter;
	private ListView list;
	private int totalPages;
	private TextView heading, noRecords;
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_ID = "id";
	public static final String KEY_TIME_STAMP = "timeStamp";
	public static final String KEY_THUMBNAIL_URL = "thumbnailUrl";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_uploads);
		db = new DBGeolog(this);
		baseActivityFunctions();
		previousButton();
		nextButton();
		refreshButton();
		getPendingRecordsList();
	}

	private void previousButton()
	{	
		prev = (Button)findViewById(R.id.prev);
		prev.setOnClickListener(
			new View.OnClickListener()
			{			
				public void onClick(View v)
				{
					// On page 1 the page stays 1, yet the list is still reloaded and the toast
					// shown.
					if(pCounter<=1)
						pCounter = 1;
					else
						pCounter--;
					adapter.clearData();
			        adapter.notifyDataSetChanged();
					getPendingRecordsList();
					Toast.makeText(getApplicationContext(), "Showing page-" + pCounter + " of "+totalPages, Toast.LENGTH_SHORT).show();
				}
			}
		);
	}
	
	private void nextButton()
	{	
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(
			new View.OnClickListener()
			{			
				public void onClick(View v)
				{	
					// On the last page the counter stays, so with 3 pages the same page reloads
					// and the toast reads page-3 of 3.
					if(pCounter<totalPages)
						pCounter++;
					adapter.clearData();
			        adapter.notifyDataSetChanged();
					getPendingRecordsList();
					Toast.makeText(getApplicationContext(), "Showing page-" + pCounter + " of "+totalPages, Toast.LENGTH_SHORT).show();
				}
			}
		);
	}
	
	private void refreshButton()
	{
		refresh = (Button)findViewById(R.id.refresh);
		refresh.setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// With listData empty no adapter may exist yet, because getAdapter only runs
					// after a non-empty load.
					if(listData.size()!=0)
					{
						adapter.clearData();
	       				adapter.notifyDataSetChanged();
					}
					getPendingRecordsList();
				}
			}
		);
	}

	private void getCountPendingRecords() 
	{
	    Cursor countCursor = null;
	    try 
	    {
	     	db.open();
	     	countCursor = db.countPendingRecords();
	     	if (countCursor.moveToFirst()) 
	     	{
	    		int totalRecords = countCursor.getInt(countCursor.getColumnIndex("totalRecords"));
	    		// Pages round up: 23 records with limit 10 give 2.3, so 3 pages; 0 records give 0.
	    		// Without a row, totalPages keeps its old value.
	    		float floatTotalPages = (float)totalRecords/limit;
	    		totalPages = (int)Math.ceil(floatTotalPages);
	     	}
	     	db.close();
	    } 
	    finally 
	    {
	    	if (countCursor != null) 
	    		countCursor.close();
	    }
	 }
	
	private void stuffBeforeLoadingList()
	{
		heading = (TextView)findViewById(R.id.heading);
		noRecords = (TextView)findViewById(R.id.noRecords);
		// The paging buttons reappear only after a non-empty page is bound, so their handlers
		// never reach adapter before getAdapter sets it.
		prev.setVisibility(View.GONE);
		next.setVisibility(View.GONE);
	}
	
	private void stuffAfterLoadingList()
	{
		prev.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
	}
	
	private void createArrayListFromLocalDatabaseTable()
	{
		Cursor cursor = null;
		try 
		{
		    db.open();
			cursor = db.select10PendingRecords(limit, pCounter);
			if(cursor.moveToFirst()) 
			{
		    	do
		    	{ 
		    		float lat = cursor.getFloat(cursor.getColumnIndex("lat"));
					float lon = cursor.getFloat(cursor.getColumnIndex("lon"));
					float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
					String localImagePath = cursor.getString(cursor.getColumnIndex("localImagePath"));
					String description = cursor.getString(cursor.getColumnIndex("category"));
					String capturedTimeStamp = cursor.getString(cursor.getColumnIndex("capturedTimeStamp"));

					// For lat 12.5, lon 77.25 and accuracy 8 the title reads "Lat=12.5 Lon=77.25
					// Accuracy=8.0".
					String title = "Lat=" + Float.toString(lat) + " " + "Lon=" + Float.toString(lon) + " " + "Accuracy=" + Float.toString(accuracy);
					
				    HashMap<String, String> map = new HashMap<String, String>();
				    map.put(KEY_TITLE, title);
				    map.put(KEY_THUMBNAIL_URL, localImagePath);
				    map.put(KEY_DESCRIPTION, description);
				    map.put(KEY_TIME_STAMP, capturedTimeStamp);
					// Rows are appended; nothing in this method empties listData first.
					listData.add(map);
		    	}
		    	while (cursor.moveToNext());
		    }
			db.close();
		} 
		finally 
		{
			if (cursor != null) 
				cursor.close();
		}		
	}
	
	private void getAdapter()
	{
		list=(ListView)findViewById(R.id.list); 
	    // A fresh adapter is created and set on every non-empty load.
	    adapter=new LazyAdapter(this, listData);
	    list.setAdapter(adapter);
	    list.setOnItemClickListener(
	        new AdapterView.OnItemClickListener()
	        {
	    		@Override
	    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	    		{
	    			// A tap only shows a toast; no upload starts here.
	    			Toast.makeText(getApplicationContext(), "Uploading Under Process", Toast.LENGTH_SHORT).show();
	    		}
	        }
	    );
	}
	
	private void getPendingRecordsList()
	{
		// Counting runs before the read so pCounter can be clamped to the current page count
		// first.
		stuffBeforeLoadingList();
	    getCountPendingRecords();
	    // Records may have gone since the page was chosen; the last page that still exists is shown.
	    if(pCounter>totalPages && totalPages>0)
	    	pCounter = totalPages;
	    createArrayListFromLocalDatabaseTable();
	    
	    // An empty page hides the heading and leaves the paging buttons hidden.
	    if(listData.size()==0)
		{
			noRecords.setText("No Pending Records to Upload");
			heading.setVisibility(View.GONE);
		}
	    else
	    {
	    	// load the adapter and stuff
	    	getAdapter();
	    	stuffAfterLoadingList();
	    }
	}
	
	public void onBackPressed()
	{
		/*
		 * tab is switched to position 0
		 */
		// This assumes the activity runs inside ActivityTabLayout; any other parent fails the
		// cast.
		((ActivityTabLayout) getParent()).switchTab(0);
	}
}
