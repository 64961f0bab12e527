/*
 * Owns the SQLite database named by DATABASE_NAME. An inner SQLiteOpenHelper creates the six
 * tables on first use and rebuilds them when DATABASE_VERSION rises. Subclasses such as DBGps run
 * their queries through the public db field. Callers construct the manager, call open(), use db,
 * then call close(); db is null before open().
 */
package com.britelio.its.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManage {

	private static final String DATABASE_NAME = "mapper";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which drops and
	 * recreates every table.
	 */
	private static final int DATABASE_VERSION = 24;

	/* SQL Table Creation Queries */
	private static final String DATABASE_CREATE_GEOLOG = "create table geolog (_id integer primary key autoincrement, "
			+ "lat float not null, lon float not null, accuracy float not null, altitude float not null, "
			+ "localImagePath text not null, serverImageName text not null, category text not null, categoryId text not null, description text not null, "
			+ "loginId integer not null, sessionId text not null, capturedTimeStamp text not null, gpsTimeStamp text not null, "
			+ "mockEnabled text not null, mockApp text not null, status text not null, attempt integer not null, UNIQUE("
			+ "serverImageName" + ") ON CONFLICT ABORT);";

	/**
	 * As with geolog's serverImageName, the id column in cats, cities, city_cats and form_fields
	 * is UNIQUE with ON CONFLICT ABORT. Inserting a second row with the same id fails that
	 * statement, while _id stays the local row key.
	 */
	protected static final String DATABASE_CREATE_CATS = "create table cats (_id integer primary key autoincrement, "
			+ "id integer not null, name text not null, def text not null, dash text not null, UNIQUE(id) ON CONFLICT ABORT);";

	protected static final String DATABASE_CREATE_CITIES = "create table cities (_id integer primary key autoincrement, "
			+ "id integer not null, name text not null, lat text not null, lon text not null, UNIQUE(id) ON CONFLICT ABORT);";

	protected static final String DATABASE_CREATE_CITY_CATS = "create table city_cats (_id integer primary key autoincrement, "
			+ "id integer not null, catId integer not null, cityId integer not null, UNIQUE(id) ON CONFLICT ABORT);";

	protected static final String DATABASE_CREATE_FORM_FIELDS = "create table form_fields (_id integer primary key autoincrement, "
			+ "id integer not null, categoryId integer not null, groupId integer not null, type text not null, labelName text not null, size text not null, UNIQUE(id) ON CONFLICT ABORT);";

	/**
	 * gps_data links to geolog only through the geologId value, with no foreign key declared.
	 */
	private static final String DATABASE_CREATE_GPS_DATA = "create table gps_data (_id integer primary key autoincrement, "
			+ "geologId integer not null, lat float not null, lon float not null, accuracy float not null, altitude float not null, "
			+ "gpsTimeStamp text not null, deviceTimeStamp text not null, "
			+ "satellites integer not null, satellitesInFix integer not null, timeToFix integer not null);";

	private final Context context;

	private DatabaseHelper DBHelper;
	public SQLiteDatabase db;

	public DBManage(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE_GEOLOG);
			db.execSQL(DATABASE_CREATE_CATS);
			db.execSQL(DATABASE_CREATE_CITIES);
			db.execSQL(DATABASE_CREATE_CITY_CATS);
			db.execSQL(DATABASE_CREATE_FORM_FIELDS);
			db.execSQL(DATABASE_CREATE_GPS_DATA);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped, so all saved geologs, categories, cities, form fields and
			// GPS fixes are lost on upgrade. onCreate then recreates the tables empty.
			db.execSQL("DROP TABLE IF EXISTS " + "geolog");
			db.execSQL("DROP TABLE IF EXISTS " + "cats");
			db.execSQL("DROP TABLE IF EXISTS " + "cities");
			db.execSQL("DROP TABLE IF EXISTS " + "city_cats");
			db.execSQL("DROP TABLE IF EXISTS " + "form_fields");
			db.execSQL("DROP TABLE IF EXISTS " + "gps_data");
			onCreate(db);
		}
	}

	// Open DB for write
	public DBManage open() throws SQLException {
		// getWritableDatabase opens or creates the file and runs onCreate or onUpgrade as needed,
		// so the first open after an install or version change does the schema work.
		db = DBHelper.getWritableDatabase();
		return this;
	}


	public void close() {
		DBHelper.close();
	}
}
