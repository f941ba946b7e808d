/*
 * Creates the per-user SQLite store for collected user action records, holding an older action
 * table and a key, time and info action_v2 table. Any version change drops both tables and
 * recreates them, so stored records are discarded.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.AppPreferences;

public class UserReportDbHelper extends SQLiteOpenHelper {
	
    public UserReportDbHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    public UserReportDbHelper(Context context) {
        // The file name is built from the user name read through ApplicationEx.app, not through
        // the context argument, which only goes to the superclass. The version is fixed at 2.
        this(context, AppPreferences.getUserName(ApplicationEx.app) + "_user_report.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	 // 用户行为收集表
        db.execSQL("CREATE TABLE [action] ([id] integer primary key autoincrement,"
        		+ "[code] varchar(255),"
        		+ "[operTime] varchar(255),"
        		+ "[moduleCode] varchar(255),"
        		+ "[stayTime] varchar(255),"
        		+ "[amount] varchar(255),"
        		+ "[flow] varchar(255),"
        		+ "[fileId] varchar(255));");

        // 新版的用户行为收集表
        db.execSQL("CREATE TABLE [action_v2] ([id] integer primary key autoincrement,"
                + "[action_key] varchar(255)," + "[action_time] varchar(255)," + "[action_info] varchar(255));");
        
        Logger2.debug("UserActionDBHelper", "create database ecloud_user_action.db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("drop table if exists [action];");
        db.execSQL("drop table if exists [action_v2];");
        this.onCreate(db);
    }
  
}
