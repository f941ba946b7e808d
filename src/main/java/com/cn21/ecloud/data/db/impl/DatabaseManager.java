/*
 * Process-wide holder of SQLite databases. getInstance creates the single instance lazily under a
 * lock, and close() closes those still open and then empties the list, so a second close does
 * nothing.
 */
package com.cn21.ecloud.data.db.impl;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理，静态单例。close() 在退出登录时关闭它打开的数据库。
 */
public class DatabaseManager {

	private final List<SQLiteDatabase> mDatabases = new ArrayList<SQLiteDatabase>();

	private static DatabaseManager instance;
	public static synchronized DatabaseManager getInstance() {
		if (null == instance) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public synchronized void close() {
		for (SQLiteDatabase db : mDatabases) {
			if (db.isOpen()) {
				db.close();
			}
		}
		mDatabases.clear();
	}
}
