/*
 * Adds, deletes and lists rows of the "config" table through a ReportDbHelper passed in at
 * construction. Every public method opens the writable database and closes it in finally, so no
 * connection outlives a call. A ConfigRecord's values map is written as JSON into the "value"
 * column and read back as a Map<String,String>. Exceptions are printed and turned into false or a
 * partial list.
 */
package com.cn21.sdk.report.scheduler.storage.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.common.util.JsonUtils;
import com.cn21.sdk.report.scheduler.db.ReportDbHelper;
import com.cn21.sdk.report.scheduler.model.ConfigRecord;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigDao implements com.cn21.sdk.report.scheduler.storage.db.dao.ConfigDao {
	
	ReportDbHelper dbHelper;
	
	public ConfigDao (ReportDbHelper dbHelper){
		this.dbHelper = dbHelper;
	}

	@Override
	public boolean insertConfig(ConfigRecord configRecord) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			writeRecord(db, configRecord);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}
    
	/**
	 * Builds one row from the record; the values map is serialised to a single JSON string for the
	 * "value" column.
	 */
	private void writeRecord(SQLiteDatabase db,ConfigRecord configRecord) {
		ContentValues cv = new ContentValues();
		cv.put("key", configRecord.key);
		cv.put("value", JsonUtils.toJson(configRecord.values));
		cv.put("user_account", configRecord.userAccount);
		cv.put("comment", configRecord.comment);
		db.insert("config", null, cv);
    }
	
	@Override
	public boolean deleteConfigs(int[] configIds) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			StringBuilder ids = new StringBuilder();
			// A comma goes after each id except the last: {1, 2} gives "delete from config where
			// _id in (1,2);".
			for (int i = 0; i < configIds.length; i++) {
				ids.append(configIds[i]);
				if (i != configIds.length -1) {
					ids.append(",");
				}
			}
			db.execSQL("delete from config where _id in (" + ids.toString() +");");
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}


	@Override
	public List<ConfigRecord> queryConfigs(String userAccount) {
		// The list is created before the try, so after an exception the caller still gets a
		// non-null list holding the rows already read.
		List<ConfigRecord> configRecords = new ArrayList<ConfigRecord>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			String table = "config";
			String selection = null;
			String[] selectionArgs = null;
			// With a null or empty account no where clause is used and configs of all accounts are
			// returned.
			if (!TextUtils.isEmpty(userAccount)) {
				selection = "user_account=?";
				selectionArgs = new String[] { userAccount };
			}
			// Rows come back sorted by insert_time descending.
			c = db.query(table, null, selection, selectionArgs, null, null,
					"insert_time desc");

			while (c != null && c.moveToNext()) {
				ConfigRecord configRecord = new ConfigRecord();
				configRecord.id = c.getInt(c
						.getColumnIndex("_id"));
				configRecord.userAccount = c.getString(c
						.getColumnIndex("user_account"));
				configRecord.key= c.getString(c
						.getColumnIndex("key"));
				configRecord.values = JsonUtils.fromJson(c.getString(c
						.getColumnIndex("value")), new TypeToken<Map<String,String>>() {
						});
				configRecord.insertTime = c
						.getString(c
								.getColumnIndex("insert_time"));
				configRecord.comment = c
						.getString(c
								.getColumnIndex("comment"));
				configRecords.add(configRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return configRecords;
	}
}
