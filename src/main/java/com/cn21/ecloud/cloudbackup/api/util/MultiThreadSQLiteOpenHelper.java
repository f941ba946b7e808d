/*
 * A SQLiteOpenHelper that counts opens, so one shared database stays open until every user has
 * called closeIfNeeded; all three methods synchronize on the helper.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An open helper shared by several users of one database file: each getWritableDatabase or
 * getReadableDatabase counts one user, and closeIfNeeded closes the database when the last one
 * leaves.
 */
public abstract class MultiThreadSQLiteOpenHelper extends SQLiteOpenHelper {

	private int openCount = 0;

	public MultiThreadSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		// Counted after the open, so an open that throws adds no user.
		openCount++;
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		openCount++;
		return db;
	}

	/**
	 * Returns true when this was the last user and the database was closed.
	 */
	public synchronized boolean closeIfNeeded() {
		// The count never goes below zero, and a call with no users still closes and returns true.
		// Example: after two opens, closeIfNeeded returns false, then true.
		if (openCount > 0) {
			openCount--;
		}
		if (openCount == 0) {
			close();
			return true;
		}
		return false;
	}
}
