/*
 * Reads, reorders and deletes cached file entries in the "file" table through a CatalogDbHelper,
 * opening the database for each call and closing it in finally. The two list queries map each row
 * to a File the same way, including decoding the media_attr column from JSON into a MediaAttr
 * list, and differ only in their filter and sort. updateFileStatus writes the show_order value
 * that getFilesByFolder sorts by, and delete removes a row by its _id. Errors are printed rather
 * than thrown: the boolean methods return false and the list methods return whatever rows were
 * mapped before the failure.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.database.CatalogDbHelper;
import com.cn21.ecloud.database.dao.FileDao;
import com.cn21.ecloud.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SqliteFileStore implements FileDao {
	private CatalogDbHelper dbHelper;

	public SqliteFileStore(Context context, String databaseName, int databaseVersion) {
		dbHelper = new CatalogDbHelper(context, databaseName, null, databaseVersion);
	}

	@Override
	public boolean delete(long fileId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The long id becomes a string selection argument, e.g. 42 becomes "42"; true means no
			// exception was thrown, not that a matching row existed.
			db.delete("file", "_id = ? ", new String[] { fileId + "" });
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
	public List<File> getFilesByFolder(long folderId) {
		// The list is created before the query, so a failed query still yields an empty list
		// rather than null.
		List<File> cache_list = new ArrayList<File>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Rows come back in ascending show_order, e.g. stored orders 3, 1, 2 give the list in
			// the order 1, 2, 3.
			cursor = db.query("file", null, "folder_id=?",
					new String[] { folderId + "" }, null, null, "show_order asc");
			// Timing starts after the query returns, so the logged figure covers only the
			// row-mapping loop, not the query itself.
			long start = System.currentTimeMillis();
			while (cursor.moveToNext()) {
				File fileInfo = new File();
				fileInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
				fileInfo.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				fileInfo.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
				fileInfo.name = cursor.getString(cursor.getColumnIndex("name"));
				fileInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
				
				fileInfo.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
				fileInfo.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
				fileInfo.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
				fileInfo.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
				
				fileInfo.path = cursor.getString(cursor.getColumnIndex("path"));
				fileInfo.type = cursor.getInt(cursor.getColumnIndex("media_type"));
				fileInfo.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
				
				fileInfo.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
				fileInfo.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
				fileInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
				fileInfo.rev = cursor.getString(cursor.getColumnIndex("rev"));
				
				fileInfo.mediaAttrs = new ArrayList<File.MediaAttr>();
				String mediaAttr = cursor.getString(cursor.getColumnIndex("media_attr"));
				// The JSON text in media_attr is decoded with a Gson TypeToken so the generic
				// MediaAttr element type is kept despite erasure, then cast to ArrayList.
				fileInfo.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(mediaAttr,
						new TypeToken<List<File.MediaAttr>>() {});
				
				cache_list.add(fileInfo);
			}
			long spend = System.currentTimeMillis() - start;
			Logger2.debug("LOAD DATA", "--------parse file info into list--------spend " + spend + "ms");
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
		return cache_list;
	}
	
	@Override
	public List<File> getFilesByFolderPage(long folderId, int mediaType) {
		List<File> cache_list = new ArrayList<File>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Filters on both folder and media type with no sort clause, so rows come back in
			// whatever order SQLite yields rather than by show_order, and every match is returned
			// in one list.
			cursor = db.query("file", null, "folder_id=? and media_type=?",
					new String[] { folderId + "" , mediaType + ""}, null, null, null);
			long start = System.currentTimeMillis();
			while (cursor.moveToNext()) {
				File fileInfo = new File();
				fileInfo.id = cursor.getLong(cursor.getColumnIndex("_id"));
				fileInfo.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				fileInfo.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
				fileInfo.name = cursor.getString(cursor.getColumnIndex("name"));
				fileInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
				
				fileInfo.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
				fileInfo.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
				fileInfo.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
				fileInfo.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
				
				fileInfo.path = cursor.getString(cursor.getColumnIndex("path"));
				fileInfo.type = cursor.getInt(cursor.getColumnIndex("media_type"));
				fileInfo.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
				
				fileInfo.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
				fileInfo.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
				fileInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
				fileInfo.rev = cursor.getString(cursor.getColumnIndex("rev"));
				
				fileInfo.mediaAttrs = new ArrayList<File.MediaAttr>();
				String mediaAttr = cursor.getString(cursor.getColumnIndex("media_attr"));
				fileInfo.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(mediaAttr,
						new TypeToken<List<File.MediaAttr>>() {});
				
				cache_list.add(fileInfo);
			}
			long spend = System.currentTimeMillis() - start;
			Logger2.debug("LOAD DATA", "--------parse file info into list--------spend " + spend + "ms");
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
		return cache_list;
	}

	@Override
	public boolean updateFileStatus(long fileId, int order) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			// Only show_order changes, and it is the key getFilesByFolder sorts by, so this sets
			// the file's position in that list; the count of updated rows is not checked, so true
			// is returned even if no _id matched.
			cv.put("show_order", order);
			db.update("file", cv, "_id = ?", new String[] { String.valueOf(fileId) });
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
}
