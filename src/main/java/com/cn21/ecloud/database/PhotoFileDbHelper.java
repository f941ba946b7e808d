/*
 * Creates the per-user SQLite store for cached photo file entries, named from the stored user name
 * at version 1. The photo_file table declares no primary key or unique constraint, so repeated
 * inserts of the same ph_file_id are all kept.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.utils.AppPreferences;

/**
 * 相片文件的数据库帮助类，主要建表还有升级数据库
 * 
 */

public class PhotoFileDbHelper extends SQLiteOpenHelper {
    
	private static final String TAG = "com.cn21.ecloud.c.e";
	
    public PhotoFileDbHelper(Context context, String name, CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    public PhotoFileDbHelper(Context context) {
        this(context, AppPreferences.getUserName(context) + "_photo_file.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 图片文件缓存表
        db.execSQL("CREATE TABLE [photo_file] ("
        		+ "[ph_file_id] INTEGER NOT NULL, "
        		+ "[shoot_date] varchar(255) NOT NULL, "
        		+ "[index_in_date] INTEGER NOT NULL, "
        		+ "[data] varchar(512) "
        		+ ");");
        Logger2.debug(TAG, "create database photo_file.db");
    }

    /**
     * Only logs and leaves the schema unchanged. With the fixed version 1, this runs only when a
     * caller passes a higher version through the four-argument constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug(TAG, "onUpgrade() database photo_file.db");
    }
    
}
