/*
 * Category data access on the inherited db handle. It offers insert helpers for cats, cities and
 * city_cats, and queries for default, dashboard, per-city and nearest-city categories. It also
 * offers a count of all categories and a schema reset that recreates the tables with a unique id
 * column. Callers open and close the handle around each use, as DashboardCategories does.
 */
package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DBCategory extends DBManage {

	public DBCategory(Context ctx) {
		super(ctx);
		
	}

	/*
	 * id - category id
	 * name - category name
	 * def - if yes then category is a default category
	 * dash - if yes then category should be shown on dashboard
	 */
	public long insertCats(int id, String name, String def, String dash) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("name", name);
		initialValues.put("def", def);
		initialValues.put("dash", dash);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure. Because id is UNIQUE
		// with ON CONFLICT ABORT, a duplicate category id yields -1 rather than replacing the
		// existing row.
		return db.insert("cats", null, initialValues);
	}
	
	public long insertCities(int id, String name, String lat, String lon) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("name", name);
		initialValues.put("lat", lat);
		initialValues.put("lon", lon);
		return db.insert("cities", null, initialValues);
	}
	
	public long insertCityCats(int id, int catId, int cityId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("catId", catId);
		initialValues.put("cityId", cityId);
		return db.insert("city_cats", null, initialValues);
	}
	
	public Cursor getDefaultCategories() {
		// Only rows with def exactly 'Y' are returned, ordered by the server id.
		return db.rawQuery("SELECT id, name FROM cats WHERE def='Y' ORDER BY id", null);
	}
	
	public Cursor getDashboardCategories() {
		return db.rawQuery("SELECT id, name, dash FROM cats WHERE dash='Y' ORDER BY id", null);
	}
	
	public Cursor getGpsBasedCity(String lat, String lon) {
		// Picks the nearest city by squared distance in degrees, treating lat and lon as a flat
		// plane. SQLite converts the text columns to numbers for the arithmetic. For example, the
		// point (10,20) against a city at (11,22) gives 1+4=5. The square root is skipped because
		// it would not change the order. The result is an empty cursor when cities has no rows.
		String query = "select ((? - lat) * (? - lat) + (? - lon) * (? - lon)) as distance, id, name FROM cities ORDER BY distance LIMIT 1";
		String latValue = String.valueOf(lat);
		String lonValue = String.valueOf(lon);
		return db.rawQuery(query, new String[] { latValue, latValue, lonValue, lonValue });		
	}
	
	public Cursor getCityCategory(String cityId) {
		// Joins through city_cats to return the categories linked to one city id, ordered by
		// category id.
		String query = "select c.id as id, c.name as name from cats as c, city_cats as cc WHERE c.id = cc.catId AND cc.cityId = ? ORDER BY c.id";
		return db.rawQuery(query, new String[] { String.valueOf(cityId) });
	}
	
	public Cursor totalRecords() {
		// Counts every category, dashboard or not. DashboardCategories uses this count for its
		// Others threshold.
		return db.rawQuery("SELECT COUNT(*) as totalRecords FROM cats", null);
	}
	
	public void dropAndCreateCategoriesTable() {
		// Each table has a local autoincrement _id plus a separate id that must be unique.
		// form_fields is created here too, although DBForm does its inserts.
		String createCats = "create table cats (_id integer primary key autoincrement, id integer not null, name text not null, def text not null, dash text not null, UNIQUE(id) ON CONFLICT ABORT);";
		String createCities = "create table cities (_id integer primary key autoincrement, id integer not null, name text not null, lat text not null, lon text not null, UNIQUE(id) ON CONFLICT ABORT);";
		String createCityCats = "create table city_cats (_id integer primary key autoincrement, id integer not null, catId integer not null, cityId integer not null, UNIQUE(id) ON CONFLICT ABORT);";
		String createFields = "create table form_fields (_id integer primary key autoincrement, id integer not null, categoryId integer not null, groupId integer not null, type text not null, labelName text not null, size text not null, UNIQUE(id) ON CONFLICT ABORT);";

		// Drop earlier tables if exist
		db.execSQL("DROP TABLE IF EXISTS cats");
		// Dropping before creating makes the reset repeatable, and all rows in the four tables are
		// lost each time it runs.
		db.execSQL("DROP TABLE IF EXISTS cities");
		db.execSQL("DROP TABLE IF EXISTS city_cats");
		db.execSQL("DROP TABLE IF EXISTS form_fields");
		// Create tables
		db.execSQL(createCats);
		db.execSQL(createCities);
		db.execSQL(createCityCats);
		db.execSQL(createFields);
	}

	
}
