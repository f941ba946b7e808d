/*
 * Persists per-folder list history rows (folder id, group space id, rev and two time strings) in
 * the "filelisthistory" table through a CatalogDbHelper built from the given context, database
 * name and version. Each method opens a writable database, runs one insert, update or query keyed
 * by folder_id, and closes the database in its finally block, so no connection is held between
 * calls. Failures are printed and turned into a false or null return instead of being thrown to
 * the caller.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.database.CatalogDbHelper;
import com.cn21.ecloud.database.dao.FileListHistoryDao;

public class SqliteFileListHistoryStore implements FileListHistoryDao {
	private CatalogDbHelper dbHelper;

	public SqliteFileListHistoryStore(Context context, String databaseName, int databaseVersion) {
		dbHelper = new CatalogDbHelper(context, databaseName, null, databaseVersion);
	}

	@Override
	public boolean saveFileListHistory(FileListHistory fileListHistory) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("folder_id", fileListHistory.folderId);
			cv.put("group_space_id", fileListHistory.groupSpaceId);
			cv.put("rev", fileListHistory.rev);
			cv.put("last_operation_time", fileListHistory.lastOpTime);
			cv.put("last_refresh_time", fileListHistory.lastRefreshTime);
			// The method returns true once insert runs without throwing; the row id that insert
			// returns is not examined.
			db.insert("filelisthistory", null, cv);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	@Override
	public boolean updateFileListHistory(FileListHistory fileListHistory) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// group_space_id is always written, while the three string fields below are set only
			// when non-null, so a null leaves the stored value in place; e.g. an object with only
			// rev set changes rev and group_space_id and keeps both time columns as they were.
			cv.put("group_space_id", fileListHistory.groupSpaceId);
			if (fileListHistory.rev != null) {
				cv.put("rev", fileListHistory.rev);
			}
			if (fileListHistory.lastOpTime != null) {
				cv.put("last_operation_time", fileListHistory.lastOpTime);
			}
			if (fileListHistory.lastRefreshTime != null) {
				cv.put("last_refresh_time", fileListHistory.lastRefreshTime);
			}
			// folder_id is the row key here, and the count of changed rows is not read, so true is
			// returned even when no row has this folder_id.
			db.update("filelisthistory", cv, "folder_id=?", new String[] { String.valueOf(fileListHistory.folderId) });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	@Override
	public FileListHistory getFileListHistory(long folderId) {
		FileListHistory fileListHistory = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.query("filelisthistory", null, "folder_id=?", new String[] { folderId + "" }, null, null, null);
			// Only the first matching row is mapped; with no match, or on any error, the method
			// returns null.
			if (cursor.moveToNext()) {
				fileListHistory = new FileListHistory();
				fileListHistory.id = cursor.getInt(cursor.getColumnIndex("_id"));
				fileListHistory.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
				fileListHistory.groupSpaceId = cursor.getLong(cursor.getColumnIndex("group_space_id"));
				fileListHistory.rev = cursor.getString(cursor.getColumnIndex("rev"));
				fileListHistory.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
				fileListHistory.lastRefreshTime = cursor.getString(cursor.getColumnIndex("last_refresh_time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return fileListHistory;
	}

}
