/*
 * Reads and writes transferTable, the list of pending or running transfers, through the
 * reference-counted TransferDatabase. Each public method acquires the database and releases it in
 * a finally block. Single-row changes go through updateRecord, keyed by recID. TransferCursor
 * turns query results into TransferRecord objects by looking columns up by name, so it does not
 * depend on column order.
 */
package com.cn21.ecloud.transfer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.download.store.TransferDatabase;
import com.cn21.ecloud.download.store.TransferRecord;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 提供transfer表的管理程序
 * 
 */
public class TransferDao {

    public TransferDao(TransferDatabase database) {
        mDatabase = database;
    }

    protected TransferDatabase mDatabase;

    /**
     * Stamps createTime with the current time in milliseconds and returns null when insert reports
     * -1. The returned object carries recId, contextString, createTime, lastState, taskName and
     * transferType; md5, localFilePath and uploadFolderId are stored in the row but keep their
     * default values in the returned object.
     */
    public TransferRecord insertRecord(String taskName, int transferType, int lastState,
            String contextString, String md5, String localFilePath, long uploadFolderId) {
        ContentValues values = new ContentValues();
        long createTime = new Date().getTime();
        values.put("taskName", taskName);
        values.put("transferType", transferType);
        values.put("lastState", lastState);
        values.put("createTime", createTime);
        values.put("contextString", contextString);
        values.put("md5", md5);
        values.put("localFilePath", localFilePath);
        values.put("uploadFolderId", uploadFolderId);
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            long rowId = database.insert("transferTable", null, values);
            if (rowId >= 0) {
                TransferRecord result = new TransferRecord();
                result.recId = rowId;
                result.contextString = contextString;
                result.createTime = createTime;
                result.lastState = lastState;
                result.taskName = taskName;
                result.transferType = transferType;
                return result;
            }
            return null;
        } finally {
            mDatabase.releaseDatabase();
        }
    }

    /**
     * @param recId
     *            数据库主键
     * @param contextString
     *            新的contextString
     * @return 是否成功
     */
    public boolean updateContext(long recId, String contextString) {
        // Goes through updateRecord, so it returns false when no row has this recID.
        ContentValues values = new ContentValues();
        values.put("contextString", contextString);
        int affected = updateRecord(recId, values);
        return (affected > 0);
    }

    /**
     * Returns false when no row has this recID, for example after deleteRecord has removed it.
     */
    public boolean updateLastState(long recId, int lastState) {
        ContentValues values = new ContentValues();
        values.put("lastState", lastState);
        int affected = updateRecord(recId, values);
        return (affected > 0);
    }

    public boolean deleteRecord(long recId) {
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            // recID is the primary key, so at most one row goes and true means it existed.
            return database.delete("transferTable", "recID=?", new String[] { String.valueOf(recId) }) > 0;
        } finally {
            mDatabase.releaseDatabase();
        }
    }

    /**
     * All deletes commit together, or none do when one throws; the result is the sum of rows
     * removed, with missing ids counting 0.
     */
    public int deleteRecords(List<Long> recIds) {
        int result = 0;
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            database.beginTransaction();
            for (Long recId : recIds) {
                int rowAffected = database.delete("transferTable", "recID=?", new String[] { String.valueOf(recId) });
                result += rowAffected;
            }
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
            mDatabase.releaseDatabase();
        }
    }

    /**
     * Rows come newest first by createTime, and the method returns null when the query yields no
     * cursor. TransferCursor.close only closes the Cursor and gives back no database reference.
     */
    public TransferCursor queryAll() {
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            Cursor cursor = database
                    .query("transferTable", new String[] { "*" }, null, null, null, null, "createTime desc");
            if (cursor != null)
                return new TransferCursor(cursor);
            else
                return null;
        } finally {
            mDatabase.releaseDatabase();
        }
    }
    
    /**
     * Returns the row with this recID, or null when there is none; the cursor is closed here
     * before the reference is released.
     */
    public TransferRecord findRecord(long recId) {
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            Cursor cursor = database.query("transferTable", new String[] { "*" }, "recID=?",
                    new String[] { String.valueOf(recId) }, null, null, null);
            TransferRecord record = null;
            if (cursor != null) {
                TransferCursor transferCursor = new TransferCursor(cursor);
                if (transferCursor.hasNext()) {
                    record = transferCursor.readCurrent();
                }
                transferCursor.close();
            }
            return record;
        } finally {
            mDatabase.releaseDatabase();
        }
    }

    /**
     * Writes only the columns present in values, whose keys must be transferTable column names,
     * and returns the rows changed, 0 or 1 since recID is the primary key.
     */
    public int updateRecord(long recId, ContentValues values) {
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            return database.update("transferTable", values, "recID=?", new String[] { String.valueOf(recId) });
        } finally {
            mDatabase.releaseDatabase();
        }
    }

    /**
     * Iterator over a transferTable query, placed on the first row when built; next and
     * readCurrent return the current row and advance, and return null once exhausted or closed.
     */
    public class TransferCursor implements Iterator {

        private Cursor mCursor;

        TransferCursor(Cursor cursor) {
            mCursor = cursor;
            mCursor.moveToFirst();
        }

        @Override
        public boolean hasNext() {
            return !mCursor.isClosed() && !mCursor.isAfterLast();
        }

        @Override
        public Object next() {
            return readCurrent();
        }

        public TransferRecord readCurrent() {
            TransferRecord result = null;
            if (!mCursor.isClosed() && !mCursor.isAfterLast()) {
                result = new TransferRecord();
                // Columns are looked up by name, so a query feeding this cursor must return every
                // column read here; select * does.
                result.recId = mCursor.getLong(mCursor.getColumnIndex("recID"));
                result.taskName = mCursor.getString(mCursor.getColumnIndex("taskName"));
                result.transferType = mCursor.getInt(mCursor.getColumnIndex("transferType"));
                result.lastState = mCursor.getInt(mCursor.getColumnIndex("lastState"));
                result.createTime = mCursor.getLong(mCursor.getColumnIndex("createTime"));
                result.contextString = mCursor.getString(mCursor.getColumnIndex("contextString"));
                result.md5 = mCursor.getString(mCursor.getColumnIndex("md5"));
                result.localFilePath = mCursor.getString(mCursor.getColumnIndex("localFilePath"));
                result.uploadFolderId = mCursor.getLong(mCursor.getColumnIndex("uploadFolderId"));
                mCursor.moveToNext();
            }
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Closes only the underlying Cursor; this cursor holds no database reference.
         */
        public void close() {
            mCursor.close();
        }
    }
}
