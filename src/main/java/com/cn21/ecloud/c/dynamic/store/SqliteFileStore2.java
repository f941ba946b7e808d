/*
 * Caches cloud file records in a SQLite table named file, mapping each File bean to one row keyed
 * by _id and back again. Every method gets a writable database from the shared helper, runs one
 * query or write, and closes the database in a finally block, so no connection outlives a call.
 * Failures are caught and printed, and reach the caller only as a false return, an empty or partly
 * filled list, or null. save relies on findById to choose between insert and update, and
 * updateFileStatus sets the show_order that getFilesByFolder sorts by.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.database.MusicListCacheHelper;
import com.cn21.ecloud.database.dao.FileDao;
import com.cn21.ecloud.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SqliteFileStore2 implements FileDao {

	/**
	 * Source of the database for every call; created once in the constructor and reused, while
	 * each method closes the database it got before returning.
	 */
	private MusicListCacheHelper helper;
	
	public SqliteFileStore2(Context context){
		
		helper = new MusicListCacheHelper(context);
	}
	
	/**
	 * Upserts by id: findById runs and closes its own connection first, then an existing row is
	 * overwritten through update, otherwise a new row is inserted here. Returns true once insert
	 * has been called, whatever row id it yields; false only if opening the database or inserting
	 * throws.
	 */
	public boolean save(File file) {
		//如果能用id找到就更新
		File find = findById(file.id);
		if(find!=null){
			return update(file);
		}
		SQLiteDatabase db = null;
		try{
			
			 db = helper.getWritableDatabase();
			 ContentValues value = new ContentValues();
				 // _id takes file.id, the same key that findById, update and delete match on.
				 value.put("_id", file.id);
				 value.put("user_id", file.userId);
				 value.put("folder_id", file.folderId);
				 value.put("name", file.name);
				 value.put("size", file.size);
				 value.put("icon_small", file.smallUrl);
				 value.put("icon_medium", file.mediumUrl);
				 value.put("icon_large", file.largeUrl);
				 value.put("icon_xlarge", file.sixHundredMax);
				 value.put("path", file.path);
				 value.put("md5", file.md5);
				 value.put("media_type", file.type);
				 value.put("star_label", file.starLabel);
				 value.put("rev", file.rev);
				 value.put("create_date", file.createDate);
				 value.put("last_operation_time", file.lastOpTime);
				 // is_home is written as 1 or -1, never 0; the readers treat any value above zero
				 // as true, so 1 reads back true and -1 reads back false.
				 value.put("is_home", file.isHome?1:-1);
				 // mediaAttrs is kept as one JSON text column and decoded again by every reader.
				 value.put("media_attr", JsonUtils.toJson(file.mediaAttrs));
				 
				 // show_order is not among the values, so a new row gets whatever the table gives
				 // an unset column until updateFileStatus writes it.
				 db.insert("file", null, value);
				 return true;
			 
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null)db.close();
		}
		return false;
	}
	
	@Override
	public boolean delete(long id){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			db.delete("file", "_id = ? ", new String[]{id+""});
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
			if(db!=null)db.close();
		}
		return false;
	}
	
	/**
	 * 更新文件内容
	 */
	public boolean update(File file)
	{
		SQLiteDatabase db = null;
		try{
			
			// Writes the same columns save writes, matched on _id; show_order is left out, so a
			// file that was reordered keeps its position when its other data is refreshed.
			db = helper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("_id", file.id);
			value.put("user_id", file.userId);
			value.put("folder_id", file.folderId);
			value.put("name", file.name);
			value.put("size", file.size);
			value.put("icon_small", file.smallUrl);
			value.put("icon_medium", file.mediumUrl);
			value.put("icon_large", file.largeUrl);
			value.put("icon_xlarge", file.sixHundredMax);
			value.put("path", file.path);
			value.put("md5", file.md5);
			value.put("media_type", file.type);
			value.put("star_label", file.starLabel);
			value.put("rev", file.rev);
			value.put("create_date", file.createDate);
			value.put("last_operation_time", file.lastOpTime);
			value.put("is_home", file.isHome?1:-1);
			value.put("media_attr", JsonUtils.toJson(file.mediaAttrs));
			String where = " _id=?";
			// The changed-row count is ignored, so true comes back even when no row has this id;
			// save only calls this after findById has found the row.
			db.update("file", value, where,  new String[]{file.id+""});
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if(db!=null)db.close();
		}
		return false;
	}
	
	/**
	 * 获取文件夹中的所有文件
	 * @param folderID
	 */
	@Override
	public List<File> getFilesByFolder(long folderID)
	{
		// The list exists before any database work, so callers get an empty list rather than null
		// when the query fails, and the rows parsed so far when parsing fails partway.
		List<File> fileList = new ArrayList<File>();
		SQLiteDatabase db = null;
		try {
			
			db = helper.getWritableDatabase();
			// Rows come sorted by show_order ascending, the value set through updateFileStatus.
			Cursor cursor = db.query("file", null, "folder_id=?", new String[]{folderID + ""}, null, null, "show_order asc");
			// The inner try closes the cursor before the outer finally closes the database, so the
			// cursor is never left open on a closed database.
			try {
				long start = System.currentTimeMillis();
				/**
				 * 将数据表中的文件信息转换为File并添加到列表中
				 */
				while (cursor.moveToNext()) 
				{
					File file = new File();
					// Column indexes are looked up by name for each row, so the mapping does not
					// depend on the column order of the table.
					file.id = cursor.getLong(cursor.getColumnIndex("_id"));
					file.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					file.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
					file.name = cursor.getString(cursor.getColumnIndex("name"));
					file.size = cursor.getLong(cursor.getColumnIndex("size"));
					file.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
					file.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
					file.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
					file.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
					file.path = cursor.getString(cursor.getColumnIndex("path"));
					file.type = cursor.getInt(cursor.getColumnIndex("media_type"));
					file.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
					file.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
					file.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
					file.md5 = cursor.getString(cursor.getColumnIndex("md5"));
					file.rev = cursor.getString(cursor.getColumnIndex("rev"));
					// Turns is_home back into a boolean: only values above zero give true,
					// matching the 1 or -1 written by save and update.
					file.isHome = cursor.getInt(cursor.getColumnIndex("is_home"))>0?true:false;
					file.mediaAttrs = new ArrayList<File.MediaAttr>();
					// Decodes the media_attr JSON into a list of MediaAttr, using a TypeToken so
					// the element type is known to the parser.
					file.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("media_attr")),new TypeToken<List<File.MediaAttr>>() {});
					fileList.add(file);
				}
				// Logs how long converting the cursor rows into File objects took, in
				// milliseconds.
				Logger2.debug("LOAD DATA", "--------parse file info into list--------spend " + (System.currentTimeMillis()-start) + "ms");
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if(db!=null)db.close();
		}
		return fileList;
	}
	
	
	/**
	 * Returns the row with this _id mapped to a File, or null when no row exists or the lookup
	 * throws; save reads null as the signal to insert.
	 */
	public File findById(long id)
	{
		SQLiteDatabase db = null;
		File file = null;
		try {
			db = helper.getWritableDatabase();
			
			Cursor cursor = db.query("file", null, "_id=?", new String[]{id + ""}, null, null, null);
			try {
				// moveToNext is called once, so only the first matching row is read even if more
				// share the id.
				if (cursor.moveToNext()) 
				{
					file = new File();
					file.id = cursor.getLong(cursor.getColumnIndex("_id"));
					file.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					file.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
					file.name = cursor.getString(cursor.getColumnIndex("name"));
					file.size = cursor.getLong(cursor.getColumnIndex("size"));
					file.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
					file.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
					file.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
					file.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
					file.path = cursor.getString(cursor.getColumnIndex("path"));
					file.type = cursor.getInt(cursor.getColumnIndex("media_type"));
					file.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
					file.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
					file.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
					file.md5 = cursor.getString(cursor.getColumnIndex("md5"));
					file.rev = cursor.getString(cursor.getColumnIndex("rev"));
					file.isHome = cursor.getInt(cursor.getColumnIndex("is_home"))>0?true:false;
					file.mediaAttrs = new ArrayList<File.MediaAttr>();
					file.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("media_attr")),new TypeToken<List<File.MediaAttr>>() {});
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
		return file;
	}
	
	
	/**
	 * 获取文件夹中指定媒体类型的所有文件
	 * @param folderID
	 * @param mediaType
	 */
	@Override
	public List<File> getFilesByFolderPage(long folderID,int mediaType)
	{
		List<File> fileList = new ArrayList<File>();
		SQLiteDatabase db = null;
		try {
			
			db = helper.getWritableDatabase();
			/*
			 * 从数据表中查询文件夹中的文件信息
			 */
			Cursor cursor = db.query("file", null, "folder_id=? and media_type=?", new String[]{folderID + "",mediaType+""}, null, null, null);
			try {
				long start = System.currentTimeMillis();
				/**
				 * 将数据表中的文件信息转换为File并添加到列表中
				 */
				while (cursor.moveToNext()) 
				{
					File file = new File();
					file.id = cursor.getLong(cursor.getColumnIndex("_id"));
					file.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					file.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
					file.name = cursor.getString(cursor.getColumnIndex("name"));
					file.size = cursor.getLong(cursor.getColumnIndex("size"));
					file.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
					file.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
					file.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
					file.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
					file.path = cursor.getString(cursor.getColumnIndex("path"));
					file.type = cursor.getInt(cursor.getColumnIndex("media_type"));
					file.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
					file.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
					file.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
					file.md5 = cursor.getString(cursor.getColumnIndex("md5"));
					file.rev = cursor.getString(cursor.getColumnIndex("rev"));
					// Same boolean rule as the other readers: only a stored value above zero means
					// true.
					file.isHome = cursor.getInt(cursor.getColumnIndex("is_home"))>0?true:false;
					file.mediaAttrs = new ArrayList<File.MediaAttr>();
					file.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("media_attr")),new TypeToken<List<File.MediaAttr>>() {});
					
					fileList.add(file);
				}
				Logger2.debug("LOAD DATA", "--------parse file info into list--------spend " + (System.currentTimeMillis()-start) + "ms");
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
		return fileList;
	}
	
	/**
	 * 更新文件show_order
	 */
	@Override
	public boolean updateFileStatus(long fileId,int show_order)
	{
		SQLiteDatabase db = null;
		try{
			
			// Writes only show_order for the row with this id and leaves every other column as it
			// is.
			db = helper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("show_order", show_order);
			String whereClause = "_id = ?";
			
   		// The changed-row count is ignored, so true is returned whether or not a row with this id
   		// exists; false only on an exception.
   		db.update("file", value, whereClause, new String[]{String.valueOf(fileId)});
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if(db!=null)db.close();
		}
		return false;
	}
	
	
	/**
	 * Reads every row of the table, with no filter and no sort order, mapped the same way as the
	 * other readers.
	 */
	public List<File> listAll()
	{
		List<File> fileList = new ArrayList<File>();
		SQLiteDatabase db = null;
		// The cursor is declared before the try here, but it is still closed in the inner finally
		// before the database is closed.
		Cursor cursor = null;
		try {
			
			db = helper.getWritableDatabase();
			cursor = db.query("file", null, null, null, null, null, null);
			try {
				long start = System.currentTimeMillis();
				/**
				 * 将数据表中的文件信息转换为File并添加到列表中
				 */
				while (cursor.moveToNext()) 
				{
					File file = new File();
					file.id = cursor.getLong(cursor.getColumnIndex("_id"));
					file.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					file.folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
					file.name = cursor.getString(cursor.getColumnIndex("name"));
					file.size = cursor.getLong(cursor.getColumnIndex("size"));
					file.smallUrl = cursor.getString(cursor.getColumnIndex("icon_small"));
					file.mediumUrl = cursor.getString(cursor.getColumnIndex("icon_medium"));
					file.largeUrl = cursor.getString(cursor.getColumnIndex("icon_large"));
					file.sixHundredMax = cursor.getString(cursor.getColumnIndex("icon_xlarge"));
					file.path = cursor.getString(cursor.getColumnIndex("path"));
					file.type = cursor.getInt(cursor.getColumnIndex("media_type"));
					file.starLabel = cursor.getInt(cursor.getColumnIndex("star_label"));
					file.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
					file.lastOpTime = cursor.getString(cursor.getColumnIndex("last_operation_time"));
					file.md5 = cursor.getString(cursor.getColumnIndex("md5"));
					file.rev = cursor.getString(cursor.getColumnIndex("rev"));
					file.isHome = cursor.getInt(cursor.getColumnIndex("is_home"))>0?true:false;
					file.mediaAttrs = new ArrayList<File.MediaAttr>();
					file.mediaAttrs = (ArrayList<File.MediaAttr>) JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("media_attr")),new TypeToken<List<File.MediaAttr>>() {});
					
					fileList.add(file);
				}
				Logger2.debug("LOAD DATA", "--------parse file info into list--------spend " + (System.currentTimeMillis()-start) + "ms");
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
		return fileList;
	}
	
	/**
	 * Empties the whole file table with a raw DELETE; errors are only printed, and the caller is
	 * never told whether rows were removed.
	 */
	public void clear(){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			db.execSQL("delete from file");
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
	}
	

}
