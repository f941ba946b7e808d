/*
 * Creates the SQLite schema for the report stores: a flow table for per-account traffic, plus
 * config and action tables holding key, value and comment text. Each table has an autoincrement
 * id, a retry count and a local insert time. Upgrading drops and recreates all three tables, so
 * stored rows are lost.
 */
package com.cn21.sdk.report.scheduler.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.sdk.common.util.Logger2;

public class ReportDbHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it; the two-argument constructor overwrites it, and it only
     * feeds log messages.
     */
    private static String DB_NAME = "com_cn21_ecloud_report.db";
    private String TAG = "ReportDBHelper";
    
    public ReportDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Always uses version 1 with the default cursor factory, so onUpgrade runs only when a helper
     * is built with a higher version through the four-argument constructor.
     */
    public ReportDbHelper(Context context, String name) {
        this(context, name, null, 1);
        DB_NAME = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // insert_time defaults to local time as 'YYYY-MM-DD HH:MM:SS' text, the same shape as the
        // cutoff string the report managers pass to deleteRecordsBefore.
        db.execSQL("CREATE TABLE [flow] (" +
                "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                "[user_account] VARCHAR(50)," +
                "[app_key] VARCHAR(60)," +
                "[network_access_mode] VARCHAR(20)," +
                "[telecoms_operator] VARCHAR(20)," +
                "[upload_dataflow] INT64," +
                "[download_dataflow] INT64," +
                "[upload_file_count] INT," +
                "[download_file_count] INT," +
                "[retry_times] INT DEFAULT (0)," +
                "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))" +
                ");"
                );
        
        db.execSQL("CREATE TABLE [config] (" +
                "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                "[user_account] VARCHAR(50)," +
                "[key] VARCHAR(50)," +
                "[value] TEXT," +
                "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))," +
                "[retry_times] INT DEFAULT (0)," +
                "[comment] TEXT" +
                ");");
        
        
        db.execSQL("CREATE TABLE [action] (" +
                "[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
                "[user_account] VARCHAR(50)," +
                "[key] VARCHAR(50)," +
                "[value] TEXT," +
                "[insert_time] DATETIME DEFAULT (datetime('now','localtime'))," +
                "[retry_times] INT DEFAULT (0)," +
                "[comment] TEXT" +
                ");");

        Logger2.d(TAG, "create database " + DB_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables must be dropped before onCreate, because CREATE TABLE without IF NOT EXISTS
        // would fail on an existing table.
        db.execSQL("drop table if exists [flow];");
        db.execSQL("drop table if exists [config];");
        db.execSQL("drop table if exists [action];");
        onCreate(db);
        
        Logger2.d(TAG, "upgrade database " + DB_NAME);
    }

}
