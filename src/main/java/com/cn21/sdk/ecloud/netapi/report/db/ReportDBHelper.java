/*
 * Creates the SQLite schema for report storage and replaces it on version change. There are three
 * tables: flow holds per-record traffic counters, while config and action share one key/value
 * layout. Each table has an autoincrement id, a user account, a retry counter defaulting to 0, and
 * an insert time defaulting to local time. On upgrade all three tables are dropped and created
 * again, so any version bump discards stored records. Every statement runs through
 * SQLiteInstrumentation.execSQL.
 */
package com.cn21.sdk.ecloud.netapi.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cloudapm.agent.android.instrumentation.SQLiteInstrumentation;
import com.cn21.sdk.android.util.DLog;

public class ReportDBHelper extends SQLiteOpenHelper
{

	/**
	 * Static and overwritten by the two-argument constructor. After new ReportDBHelper(ctx,
	 * "com_cn21_ecloud_report_internal.db"), new ReportDBHelper(ctx) opens that same file.
	 */
	private static String DB_NAME = "com_cn21_ecloud_report.db";
	private String TAG = ReportDBHelper.class.getSimpleName();
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which wipes all three tables.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * insert_time is stored as local "YYYY-MM-DD HH:MM:SS" text, the same shape as the managers'
	 * "yyyy-MM-dd HH:mm:ss" cutoff strings. ON CONFLICT FAIL makes an insert with an existing _id
	 * fail.
	 */
	private static final String CREATE_FLOW_EVENT_SQL = "CREATE TABLE [flow] (" +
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
			"[insert_time] DATETIME DEFAULT (datetime('now','localtime')));";

	private static final String DELETE_FLOW_EVENT_SQL = "drop table if exists [flow];";

	/**
	 * config and action have the same columns, so rows differ only by which table holds them.
	 */
	private static final String CREATE_CONFIG_SQL = "CREATE TABLE [config] ("+
			"[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT,"+
			"[user_account] VARCHAR(50),"+
			"[key] VARCHAR(50),"+
			"[value] TEXT,"+
			"[insert_time] DATETIME DEFAULT (datetime('now','localtime')),"+
			"[retry_times] INT DEFAULT (0),"+
			"[comment] TEXT);" ;
	
	private static final String DELETE_CONFIG_SQL = "drop table if exists [config];";
	
	private static final String CREATE_ACTION_SQL = "CREATE TABLE [action] ("+
			"[_id] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT,"+
			"[user_account] VARCHAR(50),"+
			"[key] VARCHAR(50),"+
			"[value] TEXT,"+
			"[insert_time] DATETIME DEFAULT (datetime('now','localtime')),"+
			"[retry_times] INT DEFAULT (0),"+
			"[comment] TEXT);" ;
	
	private static final String DELETE_ACTION_SQL = "drop table if exists [action];";
	
	public ReportDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public ReportDBHelper(Context context, String dbName)
	{
		this(context, dbName, null, DB_VERSION);
		// The superclass has already been given dbName. This assignment only changes the logged
		// name and the default used by the one-argument constructor.
		DB_NAME = dbName;
	}

	public ReportDBHelper(Context context)
	{
		// Uses whatever name the last two-argument construction stored, not a fixed file.
		this(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, CREATE_FLOW_EVENT_SQL);
		}
		else
		{
			db.execSQL(CREATE_FLOW_EVENT_SQL);
		}
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, CREATE_CONFIG_SQL);
		}
		else
		{
			db.execSQL(CREATE_CONFIG_SQL);
		}
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, CREATE_ACTION_SQL);
		}
		else
		{
			db.execSQL(CREATE_ACTION_SQL);
		} 
		DLog.d(TAG, "create database " + DB_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, DELETE_FLOW_EVENT_SQL);
		}
		else
		{
			db.execSQL(DELETE_FLOW_EVENT_SQL);
		}
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, DELETE_CONFIG_SQL);
		}
		else
		{
			db.execSQL(DELETE_CONFIG_SQL);
		}
		if(db instanceof SQLiteDatabase)
		{
			SQLiteInstrumentation.execSQL(db, DELETE_ACTION_SQL);
		}
		else
		{
			db.execSQL(DELETE_ACTION_SQL);
		} 
		// The tables are recreated empty, so rows from the old version are not carried over.
		onCreate(db);
		DLog.d(TAG, "upgrade database " + DB_NAME);
	}

}
