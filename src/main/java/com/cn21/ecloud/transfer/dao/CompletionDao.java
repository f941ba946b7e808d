/*
 * Reads and writes completionTable, the list of finished transfers, through the reference-counted
 * TransferDatabase. Every method acquires the database and releases it in a finally block, except
 * queryAll, whose reference passes to the returned CompletionCursor and is given back by that
 * cursor's close. CompletionCursor reads columns by position in the order onCreate declares them,
 * so the schema's column order and the reader must stay in step. requeueFiles moves matching rows
 * to the top of the newest-first listing by deleting them and reinserting copies with a fresh
 * completeTime.
 */
package com.cn21.ecloud.transfer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.download.store.TransferDatabase;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 提供Completion表的管理程序
 * 
 */
public class CompletionDao {
    
    /**
     * Walks a completionTable query one row per next or readCurrent call, starting on the first
     * row; hasNext turns false once the cursor is closed or past the last row.
     */
    public class CompletionCursor implements Iterator {
        
        private Cursor mCursor;
        /**
         * True only for cursors made by queryAll, meaning close must give back one database
         * reference; close clears it, so a second close does not release again.
         */
        private boolean holdsDatabase;
        CompletionCursor(Cursor cursor) {
            mCursor = cursor;
            // For an empty result isAfterLast is already true after this, so hasNext returns false
            // straight away.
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
        
        /**
         * Returns null once the cursor is closed or exhausted. Indexes 0 to 7 match recID,
         * taskName, transferType, completeTime, localFilePath, contextString, contentLength and
         * serverFileId in the table definition, which select * returns in that order. The cursor
         * advances after reading, so next and readCurrent both consume the row.
         */
        public CompletionRecord readCurrent() {
            CompletionRecord result = null;
            if (!mCursor.isClosed() && !mCursor.isAfterLast()) {
                result = new CompletionRecord();
                result.recId = mCursor.getLong(0);
                result.taskName = mCursor.getString(1);
                result.transferType = mCursor.getInt(2);
                result.completeTime = mCursor.getLong(3);
                result.localFilePath = mCursor.getString(4);
                result.contextString = mCursor.getString(5);
                result.contentLength = mCursor.getLong(6);
                result.serverFileId = mCursor.getLong(7);
                mCursor.moveToNext();
            }
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
        /**
         * Closes the cursor and gives back the database reference queryAll took for it.
         */
        public void close() {
            if (mCursor != null)
                mCursor.close();
            if (holdsDatabase) {
                holdsDatabase = false;
                mDatabase.releaseDatabase();
            }
        }
    }
    
    protected TransferDatabase mDatabase;
    
    public CompletionDao(TransferDatabase database) {
        mDatabase = database;
    }
    
    /**
     * Stamps completeTime with the current wall-clock time in milliseconds. Returns a record that
     * mirrors the stored values plus the new row id, or null when insert reports -1.
     */
    public CompletionRecord insertRecord(String taskName, int transferType, String localFilePath, String contextString, long contentLength, long serverFileId) {
        ContentValues values = new ContentValues();
        long createTime = new Date().getTime();
        values.put("taskName", taskName);
        values.put("transferType", transferType);
        values.put("completeTime", createTime);
        values.put("localFilePath", localFilePath);
        values.put("contextString", contextString);
        values.put("contentLength", contentLength);
        values.put("serverFileId", serverFileId);
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            long rowId = database.insert("completionTable", null, values);
            if (rowId >= 0) {
                CompletionRecord result = new CompletionRecord();
                result.recId = rowId;
                result.completeTime = createTime;
                result.localFilePath = localFilePath;
                result.taskName = taskName;
                result.transferType = transferType;
                result.contextString = contextString;
                result.contentLength = contentLength;
                result.serverFileId = serverFileId;
                return result;
            }
            return null;
        } finally {
            mDatabase.releaseDatabase();
        }
    }
    
    /**
     * Deletes each id inside one transaction and returns the total rows removed; ids with no row
     * add 0, so the list [5, 5] yields at most 1. If any delete throws, the transaction ends
     * without being marked successful, every delete in it rolls back, and the exception
     * propagates.
     */
    public int deleteRecords(List<Long> recIds) {
        int result = 0;
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            database.beginTransaction();
            for (Long recId : recIds) {
                String[] whereArgs = { String.valueOf(recId) };
                int rowAffected = database.delete("completionTable", "recID=?", whereArgs);
                result += rowAffected;
            }
            database.setTransactionSuccessful();
            return result;
        } finally {
            // The transaction ends before the reference is released, because the last release
            // closes the connection.
            database.endTransaction();
            mDatabase.releaseDatabase();
        }
    }
    
    
    /**
     * 成功时数据库引用保持不释放，供返回的cursor使用
     */
    public CompletionCursor queryAll() {
        // Rows come newest first by completeTime. On an exception the reference is released and
        // null is returned. On success closing the cursor releases it.
        CompletionCursor result = null;
        Cursor cursor = null;
        try {

        	SQLiteDatabase database = mDatabase.acquireDatabase();
            cursor = database.query("completionTable", new String[] { "*" }, null, null, null,
                    null, "completeTime desc");
            if (cursor != null) {
                result = new CompletionCursor(cursor);
                // Set only after the cursor is built, so the cursor's close gives back the
                // reference acquired above; callers must close it or the connection stays open.
                result.holdsDatabase = true;
            } else {
                mDatabase.releaseDatabase();
            }
        }catch(Exception e){
            mDatabase.releaseDatabase();
		}
        return result;
    }
    
    /**
     * Looks up a finished entry by server file id, task name and transfer type and returns the
     * first match, or null when nothing matches or the query throws. The local CompletionCursor
     * has holdsDatabase false, so its close only closes the Cursor, and the reference is released
     * by the outer finally.
     */
    public CompletionRecord findCompletion(long serverFileId, String taskName, int transferType) {
        SQLiteDatabase database = mDatabase.acquireDatabase();
        try {
            CompletionRecord result = null;
            Cursor cursor = null;
            try {
                cursor = database.query("completionTable", new String[] { "*" },
                        "serverFileId=? and taskName=? and transferType=?",
                        new String[] { String.valueOf(serverFileId), taskName, String.valueOf(transferType) }, null,
                        null, null);
                if (cursor != null) {
                    CompletionCursor completionDownloadCursor = new CompletionCursor(cursor);
                    if (completionDownloadCursor.hasNext())
                        result = completionDownloadCursor.readCurrent();
                    completionDownloadCursor.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        } finally {
            mDatabase.releaseDatabase();
        }
    }
    
    /**
     * For each file, finds the row matching its id, name and transferType and, if one exists,
     * replaces it with a copy whose completeTime is now, so it sorts first in queryAll. Each file
     * gets its own acquire, transaction and release: a failure is printed, only that file's change
     * rolls back, and the loop goes on with the next file.
     */
    public void requeueFiles(List<File> files, int transferType) {
        for (File file : files) {
            SQLiteDatabase database = mDatabase.acquireDatabase();
            Cursor cursor = null;
            try {
                database.beginTransaction();
                cursor = database.query("completionTable", new String[] { "*" },
                        "serverFileId=? and taskName=? and transferType=?",
                        new String[] { String.valueOf(file.id), file.name, String.valueOf(transferType) }, null,
                        null, null);
                if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {
                    CompletionRecord completionRecord = null;
                    cursor.moveToFirst();
                    completionRecord = new CompletionRecord();
                    completionRecord.recId = cursor.getLong(0);
                    completionRecord.taskName = cursor.getString(1);
                    completionRecord.transferType = cursor.getInt(2);
                    completionRecord.completeTime = cursor.getLong(3);
                    completionRecord.localFilePath = cursor.getString(4);
                    completionRecord.contextString = cursor.getString(5);
                    completionRecord.contentLength = cursor.getLong(6);
                    completionRecord.serverFileId = cursor.getLong(7);
                    // The copy is inserted only when a row was actually deleted, so the entry is
                    // never duplicated.
                    int rowAffected = database.delete("completionTable", "recID=?", new String[] { String.valueOf(completionRecord.recId) });
                    if (rowAffected > 0) {
                        ContentValues contentValues = new ContentValues();
                        long createTime = new Date().getTime();
                        contentValues.put("taskName", completionRecord.taskName);
                        contentValues.put("transferType", completionRecord.transferType);
                        contentValues.put("completeTime", createTime);
                        contentValues.put("localFilePath", completionRecord.localFilePath);
                        contentValues.put("contextString", completionRecord.contextString);
                        contentValues.put("contentLength", completionRecord.contentLength);
                        contentValues.put("serverFileId", completionRecord.serverFileId);
                        // The copy receives a new autoincrement recID, so ids read earlier for
                        // this entry no longer refer to it.
                        database.insert("completionTable", null, contentValues);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                // The cursor is closed and the transaction ended before the release, which may
                // close the connection.
                database.endTransaction();
                mDatabase.releaseDatabase();
            }
        }
    }
}
