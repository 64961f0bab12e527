/*
 * Stores and reads form field definitions in form_fields, a table created by DBCategory's schema
 * reset. getCategoryCount returns one row with column ct. getFields returns all field rows for one
 * category with no ORDER BY, so their order is not fixed.
 */
package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DBForm extends DBManage {

	public DBForm(Context ctx) {
		super(ctx);
	}

	public long insertFormFields(int id, int categoryId, int groupId, String type, String labelName, int size) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", id);
		initialValues.put("categoryId", categoryId);
		initialValues.put("groupId", groupId);
		initialValues.put("type", type);
		initialValues.put("labelName", labelName);
		initialValues.put("size", size);
		return db.insert("form_fields", null, initialValues);
	}
	
	public Cursor getCategoryCount(int categoryId) {
		// The id is compared as quoted text. SQLite's integer affinity on categoryId converts '5'
		// to 5, so the match still works.
		return db.rawQuery("SELECT COUNT(*) as ct FROM form_fields WHERE categoryId='"+categoryId+"'", null);
	}

	public Cursor getFields(int categoryId) {
		return db.rawQuery("SELECT id, categoryId, groupId, type, labelName, size FROM form_fields WHERE categoryId='"+categoryId+"'", null);
	}
}
