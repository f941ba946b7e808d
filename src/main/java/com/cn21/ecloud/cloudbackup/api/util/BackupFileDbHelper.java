/*
 * Creates the backed-up file table in a database named by the caller, through the counting open
 * helper so that several users can share it.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The per-user record of backed-up files read and written by SimpleDbHelper:
 * backuped_file(_id, name, file_type, file_path, file_hash, file_secure).
 */
public class BackupFileDbHelper extends MultiThreadSQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	public BackupFileDbHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS backuped_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT, file_type TEXT, file_path TEXT, file_hash TEXT, file_secure INTEGER)");
		// Speeds up queries that filter by file_path.
		db.execSQL("CREATE INDEX IF NOT EXISTS backuped_file_path ON backuped_file(file_path)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
