/*
 * Keeps per-account traffic records in the "flow" table: upload and download volumes and file
 * counts, with network access mode and telecoms operator. Records are added singly by insertFlow
 * or as a batch in one transaction by insertFlows, removed by id with deleteFlows and listed,
 * optionally per account, by queryFlows. Every method opens the writable database through the
 * helper and closes it before returning; exceptions are printed and become false or a partial
 * list.
 */
package com.cn21.sdk.report.scheduler.storage.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cn21.sdk.report.scheduler.db.ReportDbHelper;
import com.cn21.sdk.report.scheduler.model.FlowRecord;

import java.util.ArrayList;
import java.util.List;

public class FlowDao implements com.cn21.sdk.report.scheduler.storage.db.dao.FlowDao {
	
	/**
	 * Set once by either constructor; each method gets and closes its own connection through it.
	 */
	private ReportDbHelper dbHelper;

	// 在FlowDao内部按指定数据库名称自构造ReportDbHelper
	public FlowDao(Context mCtx,String dbName){
		dbHelper = new ReportDbHelper(mCtx,dbName);
	}

	public FlowDao(ReportDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	@Override
	public boolean insertFlow(FlowRecord flowRecord) {
		SQLiteDatabase db = null;
		long id = -1;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("app_key",
					flowRecord.appKey);
			cv.put("user_account",
					flowRecord.userAccount);
			cv.put("network_access_mode",
					flowRecord.networkAccessMode);
			cv.put("telecoms_operator",
					flowRecord.telecomsOperator);
			cv.put("upload_dataflow",
					flowRecord.uploadDataFlow);
			cv.put("upload_file_count",
					flowRecord.uploadFileCount);
			cv.put("download_dataflow",
					flowRecord.downloadDataFlow);
			cv.put("download_file_count",
					flowRecord.downloadFileCount);
			id = db.insert("flow", null, cv);
			// SQLiteDatabase.insert returns -1 when the row is not written, so only a row id of 0
			// or more counts as success.
			if (id > -1) {
				isSuccess = true;
			}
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
	public boolean deleteFlows(int[] flowIds) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			StringBuilder ids = new StringBuilder();
			// For {5} the loop appends "5" and no comma, since the first index is already the
			// last.
			for (int i = 0; i < flowIds.length; i++) {
				ids.append(flowIds[i]);
				if (i != flowIds.length -1) {
					ids.append(",");
				}
			}
			db.execSQL("delete from flow where _id in (" + ids.toString() +");");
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
	public List<FlowRecord> queryFlows(String userAccount) {
		List<FlowRecord> flowRecords = new ArrayList<FlowRecord>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbHelper.getWritableDatabase();
			String table = "flow";
			String selection = null;
			String[] selectionArgs = null;
			// A null or empty account means no filter, so flows of every account are returned.
			if (!TextUtils.isEmpty(userAccount)) {
				selection = "user_account=?";
				selectionArgs = new String[] { userAccount };
			}
			// Rows are ordered by insert_time descending; retry_times and insert_time are read
			// back though neither insert method sets them.
			c = db.query(table, null, selection, selectionArgs, null, null,
					"insert_time desc");

			while (c != null && c.moveToNext()) {
				FlowRecord flowRecord = new FlowRecord();
				// If a named column is absent, getColumnIndex gives -1, the getter fails and the
				// catch ends the loop with the rows gathered so far.
				flowRecord.id = c.getInt(c
						.getColumnIndex("_id"));
				flowRecord.userAccount = c.getString(c
						.getColumnIndex("user_account"));
				flowRecord.appKey = c.getString(c
						.getColumnIndex("app_key"));
				flowRecord.networkAccessMode = c
						.getString(c
								.getColumnIndex("network_access_mode"));
				flowRecord.telecomsOperator = c
						.getString(c
								.getColumnIndex("telecoms_operator"));
				flowRecord.uploadDataFlow = c
						.getLong(c
								.getColumnIndex("upload_dataflow"));
				flowRecord.uploadFileCount = c
						.getInt(c
								.getColumnIndex("upload_file_count"));
				flowRecord.downloadDataFlow = c
						.getLong(c
								.getColumnIndex("download_dataflow"));
				flowRecord.downloadFileCount = c
						.getInt(c
								.getColumnIndex("download_file_count"));
				flowRecord.retryTimes = c
						.getInt(c
								.getColumnIndex("retry_times"));
				flowRecord.insertTime = c
						.getString(c
								.getColumnIndex("insert_time"));
				flowRecords.add(flowRecord);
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
		return flowRecords;
	}

	@Override
	public boolean insertFlows(List<FlowRecord> flowRecordList) {
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv;
			for (FlowRecord flowRecord : flowRecordList) {
				cv = new ContentValues();
				cv.put("app_key",
						flowRecord.appKey);
				cv.put("user_account",
						flowRecord.userAccount);
				cv.put("network_access_mode",
						flowRecord.networkAccessMode);
				cv.put("telecoms_operator",
						flowRecord.telecomsOperator);
				cv.put("upload_dataflow",
						flowRecord.uploadDataFlow);
				cv.put("upload_file_count",
						flowRecord.uploadFileCount);
				cv.put("download_dataflow",
						flowRecord.downloadDataFlow);
				cv.put("download_file_count",
						flowRecord.downloadFileCount);				
				db.insert("flow", null, cv);
			}
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// endTransaction runs before close so the transaction is finished on the
				// still-open connection.
				db.endTransaction();
				db.close();
			}
		}
		// 仅在事务标记成功时返回 true
		return isSuccess;
	}

}
