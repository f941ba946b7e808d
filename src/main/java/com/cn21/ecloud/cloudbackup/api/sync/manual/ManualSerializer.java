/*
 * Stores manual backup tasks in a per-user SQLite database named from the login user name plus
 * "_manualbackup.db". open must come first: it builds the helper once and caches the writable
 * database, and every other method does nothing while that handle is null. getAllTasks reads back
 * unfinished rows through readTaskFromCursor, while add, delete and clear write the manual_task
 * table. close drops the helper only when closeIfNeeded returns true; otherwise the next open
 * reuses it.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.util.MultiThreadSQLiteOpenHelper;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ManualSerializer {
	private static final String TAG = "ManualSerializer";
	
	private static final String DATABASE_NAME = "_manualbackup.db";
	
	private MultiThreadSQLiteOpenHelper dbHelper;
	private SQLiteDatabase db = null;
	
	/**
	 * The user name is read outside the lock; if getWritableDatabase throws, the error is logged
	 * and whatever db held before is returned, which is null on a first failed call.
	 */
	public SQLiteDatabase open(Context context) {
		String userName = ApiEnvironment.getLoginUserName(context);
		synchronized (this) {
			if (null == dbHelper) {
				final String dbName = userName + DATABASE_NAME;
				dbHelper = new ManualDbHelper(context, dbName);
			}
			
			try {
				db = dbHelper.getWritableDatabase();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}

			return db;
		}
	}
	
	public void close() {
		synchronized (this) {
			if (null != dbHelper) {
				if (dbHelper.closeIfNeeded()) {
					dbHelper = null;
				}
			}
		}
	}
	
	/**
	 * Rows with status TASK_COMPLETED are excluded; since the ManualTaskInfo constructor maps
	 * every other status to TASK_WAIT, all returned tasks come back as waiting. On an error the
	 * rows read so far are returned.
	 */
	public List<ManualTaskInfo> getAllTasks() {
        List<ManualTaskInfo> result = new ArrayList<ManualTaskInfo>();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM manual_task WHERE status != ?",
                    new String[] {String.valueOf(ManualTaskInfo.TASK_COMPLETED)});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isClosed() && !cursor.isAfterLast()) {
                    result.add(readTaskFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return result;
    }
	
	public void clear() {
		if (db == null) {
            return;
        }
        try {
            db.execSQL("DELETE FROM manual_task");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
	}
	
	/**
	 * All inserts share one transaction, so either every task is stored or none is; unlike the
	 * single-task add, exceptions are not caught here and propagate after endTransaction rolls
	 * back.
	 */
	public void add(List<ManualTaskInfo> tasks) {
		if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (ManualTaskInfo taskInfo : tasks) {
                // Positional insert: the first column gets null, then path, file size, completed
                // size and status in that order.
                db.execSQL("INSERT INTO manual_task VALUES(null, ?, ?, ?, ?)", new Object[] {
                        taskInfo.localPath, taskInfo.fileSize, taskInfo.completedSize, taskInfo.status
                });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}
	
	public void add(ManualTaskInfo task) {
		if (db == null) {
            return;
        }
        try {
            db.execSQL("INSERT INTO manual_task VALUES(null, ?, ?, ?, ?)", new Object[] {
                    task.localPath, task.fileSize, task.completedSize, task.status
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
	}

    /**
     * Removes every row whose file_path matches, including duplicates added for the same path.
     */
    public void delete(ManualTaskInfo task) {
        if (db == null) {
            return;
        }
        try {
            db.execSQL("DELETE FROM manual_task where file_path = ?", new Object[] {task.localPath});
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
	
    /**
     * Columns are looked up by name, so this does not depend on the order returned by SELECT *.
     */
    private ManualTaskInfo readTaskFromCursor(Cursor cursor) {
        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        long completeSize = cursor.getLong(cursor.getColumnIndex("complete_size"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        return new ManualTaskInfo(filePath, fileSize, completeSize, status);
    }
}
