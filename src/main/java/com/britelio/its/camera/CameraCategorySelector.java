package com.britelio.its.camera;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraCategorySelector {
	
	private Context context;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	
	public CameraCategorySelector(Context context){
		this.context = context;
		getCategories();
	}
	
	public ArrayList<HashMap<String, String>> listData(){
		return listData;
	}
	
	private void getCategories(){
		// The resource flag picks GPS or server city lookup; with it off only the default
		// categories are shown.
		if(context.getResources().getBoolean(R.bool.GpsBasedCats)){
			/*
			 * City in this application means a range of coordinate.
			 * if city id exists for current flow (coordinate = 0,0) then
			 * send server ID to show cat else use Gps to find new city.
			 * if we can not able to found city based on gps coordinate
			 * then show default cats
			 */
			int serverCityId = ActivityCamera.cityId;
			
			// A city id of 0 means no server city is set for this flow, so the city is looked up
			// from the current coordinates.
			if(serverCityId == 0){
				getGpsBasedCategories();
			}else{
				getServerCityBasedCategories(serverCityId);
			}
			// Any lookup that yields no rows falls back to the default categories, so the list is
			// empty only if the defaults are empty too.
			if(listData.size() == 0){
				getDefaultCategories();
			}
		}else{
			getDefaultCategories();
		}
	}
	
	/**
	 * Appends one map with keys "ID" and "NAME" per category row of the given city.
	 */
	private void getServerCityBasedCategories(int serverCityId){
		Cursor c = null;
		try{
			String cId = Integer.toString(serverCityId);
			
			DBCategory db = new DBCategory(context);
			db.open();

			c =	db.getCityCategory(cId);
			if(c.moveToFirst()){
				do{
					String id = c.getString(c.getColumnIndex("id"));
					String name = c.getString(c.getColumnIndex("name"));

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					map.put("NAME", name);
					listData.add(map);

				}while(c.moveToNext());
			}

			db.close();
		}finally{
			if(c != null){
				c.close();
			}
		}
	}
	
	/**
	 * Only the first (nearest) row from the city query is used; no categories are added if it is
	 * beyond the range checked below.
	 */
	private void getGpsBasedCategories(){
		String lat = Float.toString(ActivityCamera.lat);
		String lon = Float.toString(ActivityCamera.lon);
		Cursor c = null;
		Cursor c1 = null;
		try{
			DBCategory db = new DBCategory(context);
			db.open();

			c =	db.getGpsBasedCity(lat, lon);
			if(c.moveToFirst()){
					
				/*
				 * Getting difference
				 * 
				 * In earth world gps system for 1 deree difference 
				 * total distance is something around 110 KM so 
				 * if difference is 0.020000 this means 2.0 KM,
				 * if difference is 1.0 this means 100 KM
				 * 
				 * If difference is 0.000001 this means 0.1 M
				 */
				double difference = c.getDouble(c.getColumnIndex("distance"));
				String cityId = c.getString(c.getColumnIndex("id"));

				// The square root of distance is scaled by 100 to get km, e.g. distance 0.0004
				// gives sqrt 0.02, then 2 km.
				double km_sqrt = Math.sqrt(difference) * 100;
					
					
				// Rounded, so 10.4 km still counts as within range and 10.5 km does not.
				int km = (int) Math.round(km_sqrt);

				/*
				 * we need to show cat on range of 10 KM
				 */
				if(km <= 10){
					// If city is found on 10 km range, show category 
					c1 =	db.getCityCategory(cityId);
					if(c1.moveToFirst()){
						do{
							String name = c1.getString(c1.getColumnIndex("name"));
							String id = c1.getString(c1.getColumnIndex("id"));

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ID", id);
							map.put("NAME", name);
							listData.add(map);

						}while(c1.moveToNext());
					}
				}
			}

			db.close();
		}finally{
			if(c != null){
				c.close();
			}
			if(c1 != null){
				c1.close();
			}
		}
	}
	
	private void getDefaultCategories(){
		Cursor c = null;
		try{
			DBCategory db = new DBCategory(context);
			db.open();

			c =	db.getDefaultCategories();
			if(c.moveToFirst()){
				do{
					String name = c.getString(c.getColumnIndex("name"));
					String id = c.getString(c.getColumnIndex("id"));

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					map.put("NAME", name);
					listData.add(map);

				}while(c.moveToNext());
			}

			db.close();
		}finally{
			if(c != null){
				c.close();
			}
		}
	}

}
