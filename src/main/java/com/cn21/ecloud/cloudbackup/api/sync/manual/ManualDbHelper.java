/*
 * The name argument gives each user a separate database file, all at schema version 1.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.cloudbackup.api.util.MultiThreadSQLiteOpenHelper;

/**
 * The per-user list of manual backup tasks read and written by ManualSerializer:
 * manual_task(_id, file_path, file_size, complete_size, status).
 */
public class ManualDbHelper extends MultiThreadSQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	public ManualDbHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS stops creation from failing when the table is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS manual_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "file_path TEXT, file_size INTEGER, complete_size INTEGER, status INTEGER)");
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION on its own leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
