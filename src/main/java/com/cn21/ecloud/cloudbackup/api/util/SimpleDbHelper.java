/*
 * Keeps a per-user SQLite record of backed-up files (name, type, path, hash and a secure flag) and
 * answers whether a path is already backed up. One shared instance holds the open helper and
 * database. open must run first: until db is set, the insert and query methods return early with
 * defaults (false, FILE_TAG_UNBACKED, an empty list). open and shutdown change the helper and
 * database under the instance lock, while the data methods read db without it. Most failures are
 * logged through CommonUtils and turned into those defaults rather than thrown.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleDbHelper {

	/**
	 * Created eagerly, so getInstance never returns null and needs no locking.
	 */
	private static final SimpleDbHelper INSTANCE = new SimpleDbHelper();
	/**
	 * Suffix joined to the login user name, so user "u1" gets the file "u1_cloudbackup.db".
	 */
	private static final String DATABASE_NAME = "_cloudbackup.db";
	private static final String TAG = "MULTI-THREAD-DB-HELPER";

	public static SimpleDbHelper getInstance() {
		return INSTANCE;
	}

	private SimpleDbHelper() {
	}

	private MultiThreadSQLiteOpenHelper dbHelper = null;
	private SQLiteDatabase db = null;

	/**
	 * The helper is built only while dbHelper is null, so a later call for a different user keeps
	 * the first file until shutdown clears it; if getWritableDatabase fails, db stays null, the
	 * data methods do nothing, and the next open tries again.
	 */
	public void open(Context context) {
		// 数据库文件名以登录用户名为前缀
		String userPassword = ApiEnvironment.getLoginUserName(context);

		synchronized (this) {
			if (null == dbHelper) {
				String databaseName = userPassword + DATABASE_NAME;
				dbHelper = new BackupFileDbHelper(context, databaseName);
			}
			if (null == db) {
				try {
					db = dbHelper.getWritableDatabase();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		}
	}

	/**
	 * Closes the database before dropping the helper, so the next open builds a fresh helper for
	 * whoever is then logged in; if close throws, db keeps its old value.
	 */
	public void shutdown() {
		synchronized (this) {
			if (null != db) {
				try {
					db.close();
					db = null;
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
			if (null != dbHelper) {
				if (dbHelper.closeIfNeeded())
					dbHelper = null;
				dbHelper = null;
			}
		}
	}

	/**
	 * All rows go in one transaction: setTransactionSuccessful is reached only after every insert
	 * succeeds, so an exception rolls back the whole batch in endTransaction and then reaches the
	 * caller.
	 */
	private void add(List<BackedFile> list) {
		if (null == db)
			return;
		db.beginTransaction();
		try {
			for (BackedFile backedFile : list) {
				// backuped_file(name,type,path,hash,secure)
				db.execSQL("INSERT INTO backuped_file VALUES(null, ?, ?, ?, ?, ?)",
						new Object[] { backedFile.getName(), backedFile.getType(), backedFile.getFilePath(),
								backedFile.getFileHash(), backedFile.isSecure() ? 1 : 0 });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records the file as secure.
	 */
	public void add(String name, String type, String path, String hash) {
		add(name, type, path, hash, true);
	}

	/**
	 * The leading null lets SQLite assign the row id, and the values must follow the table's
	 * column order; secure is stored as 1 or 0, and nothing checks for an existing row with the
	 * same path.
	 */
	public void add(String name, String type, String path, String hash, boolean secure) {
		if (null == db)
			return;

		try {
			db.execSQL("INSERT INTO backuped_file VALUES(null, ?, ?, ?, ?, ?)",
					new Object[] { name, type, path, hash, secure ? 1 : 0 });
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public boolean isNewDb(String type) {
		if (null == db)
			return false;

		boolean isNew = false;
		Cursor cursor = null;
		try {
			// Counting rows of this type: zero rows means no backup of this type has been recorded
			// yet.
			cursor = db.rawQuery("SELECT count(1) FROM backuped_file WHERE file_type = ?", new String[] { type });
			if (null != cursor && cursor.moveToFirst()) {
				if (cursor.getInt(0) == 0)
					isNew = true;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
			// An error reports the database as not new, the same answer as for a closed database.
			return false;
		} finally {
			try {
				if (null != cursor && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				;
			}
		}

		return isNew;
	}

	public void close() {
	}

	public int isFileBacked(String path, String type) {
		if (null == db)
			return FILE_TAG_UNBACKED;

		int gResult = FILE_TAG_UNBACKED;
		Cursor cursor = null;
		try {
			// Rows are matched by path alone, and when several rows share the path, only the first
			// row's flag decides between backed and insecure.
			cursor = db.rawQuery("SELECT _id, file_secure FROM backuped_file WHERE file_path = ? ",
					new String[] { path });
			if (null != cursor) {
				int count = cursor.getCount();
				if (count > 0) {
					gResult = FILE_TAG_BACKED;
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex("file_secure");
						int isSecure = cursor.getInt(columnIndex);
						// Any stored value other than 1, including 0, gives FILE_TAG_INSECURE.
						if (isSecure != 1) {
							gResult = FILE_TAG_INSECURE;
						}
					}

				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			try {
				if (null != cursor && !cursor.isClosed())
					cursor.close();
			} catch (Exception logE) {
				CommonUtils.logException(logE);
			}
		}

		return gResult;
	}

	public List<BackedFile> getAllBackedFiles(String type) {
		List<BackedFile> retList = new ArrayList<BackedFile>();

		if (null == db)
			return retList;

		Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT * FROM backuped_file WHERE file_type = ?", new String[] { type });
			if (null != cursor && cursor.moveToFirst()) {
				// If an exception stops the loop, the rows read so far are still returned.
				while (!cursor.isClosed() && !cursor.isAfterLast()) {
					BackedFile backedFile = readFileFromCursor(cursor);
					retList.add(backedFile);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			try {
				if (null != cursor && !cursor.isClosed())
					cursor.close();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}

		return retList;
	}

	/**
	 * Needs columns named name, file_type, file_path, file_hash and file_secure; secure is true
	 * only for a stored value of exactly 1.
	 */
	private BackedFile readFileFromCursor(Cursor cur) {
		BackedFile result = new BackedFile();

		result.setName(cur.getString(cur.getColumnIndex("name")));
		result.setType(cur.getString(cur.getColumnIndex("file_type")));
		result.setFilePath(cur.getString(cur.getColumnIndex("file_path")));
		result.setFileHash(cur.getString(cur.getColumnIndex("file_hash")));
		result.setSecure(cur.getInt(cur.getColumnIndex("file_secure")) == 1);

		return result;
	}

	/**
	 * Results of isFileBacked: no row, a secure row, or a row whose flag is not 1.
	 */
	public static final int FILE_TAG_UNBACKED = 0;
	public static final int FILE_TAG_BACKED = 1;
	public static final int FILE_TAG_INSECURE = 2;
}
