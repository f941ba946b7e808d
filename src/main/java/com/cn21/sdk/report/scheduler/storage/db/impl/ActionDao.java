/*
 * Adds, deletes and lists rows of the "action" table through a ReportDbHelper the caller supplies.
 * Each public method opens the writable database, does its work and closes it in a finally block,
 * so calls need no set-up order and share no open handle. An ActionRecord's values map is stored
 * as a JSON string in the "value" column by writeRecord and parsed back in queryActions.
 * Exceptions are caught and printed, then reported as false or as the rows read so far.
 */
package com.cn21.sdk.report.scheduler.storage.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.common.util.JsonUtils;
import com.cn21.sdk.report.scheduler.db.ReportDbHelper;
import com.cn21.sdk.report.scheduler.model.ActionRecord;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionDao implements com.cn21.sdk.report.scheduler.storage.db.dao.ActionDao {
	
	ReportDbHelper dbHelper;
	
	public ActionDao (ReportDbHelper dbHelper){
		this.dbHelper = dbHelper;
	}

	@Override
	public boolean insertAction(ActionRecord actionRecord) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			writeRecord(db, actionRecord);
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
	 * key, user_account and comment are stored as given, while the values map becomes one JSON
	 * string.
	 */
	private void writeRecord(SQLiteDatabase db,ActionRecord actionRecord) {
		ContentValues cv = new ContentValues();
		cv.put("key", actionRecord.key);
		cv.put("value", JsonUtils.toJson(actionRecord.values));
		cv.put("user_account", actionRecord.userAccount);
		cv.put("comment", actionRecord.comment);
		db.insert("action", null, cv);
    }
	
	@Override
	public boolean deleteActions(int[] actionIds) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			StringBuilder ids = new StringBuilder();
			// Joins the ids with commas and no trailing one: {3, 7, 9} gives "3,7,9" and the
			// statement "delete from action where _id in (3,7,9);".
			for (int i = 0; i < actionIds.length; i++) {
				ids.append(actionIds[i]);
				if (i != actionIds.length -1) {
					ids.append(",");
				}
			}
			db.execSQL("delete from action where _id in (" + ids.toString() +");");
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
	public List<ActionRecord> queryActions(String userAccount) {
		List<ActionRecord> actionRecords = new ArrayList<ActionRecord>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			String table = "action";
			String selection = null;
			String[] selectionArgs = null;
			// A null or empty account leaves the query unfiltered, so rows of every account come
			// back.
			if (!TextUtils.isEmpty(userAccount)) {
				selection = "user_account=?";
				selectionArgs = new String[] { userAccount };
			}
			c = db.query(table, null, selection, selectionArgs, null, null,
					"insert_time desc");

			while (c != null && c.moveToNext()) {
				ActionRecord actionRecord = new ActionRecord();
				actionRecord.id = c.getInt(c
						.getColumnIndex("_id"));
				actionRecord.userAccount = c.getString(c
						.getColumnIndex("user_account"));
				actionRecord.key= c.getString(c
						.getColumnIndex("key"));
				// The anonymous TypeToken subclass carries the Map<String,String> type so the
				// stored JSON parses back into a map of strings.
				actionRecord.values = JsonUtils.fromJson(c.getString(c
						.getColumnIndex("value")), new TypeToken<Map<String,String>>() {
						});
				actionRecord.insertTime = c
						.getString(c
								.getColumnIndex("insert_time"));
				actionRecord.comment = c
						.getString(c
								.getColumnIndex("comment"));
				actionRecords.add(actionRecord);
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
		return actionRecords;
	}
}
