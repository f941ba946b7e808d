/*
 * Owns the SQLite file holding transferTable and completionTable and hands out its connection by
 * reference count. open must run first to build the helper. acquireDatabase opens a writable
 * connection lazily, and every call must be paired with releaseDatabase, which closes the
 * connection when the count falls back to zero. When the stored schema version is lower than the
 * requested one, both tables are dropped and recreated empty, and isUpgraded then reports true for
 * this instance.
 */
package com.cn21.ecloud.download.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.common.log.Logger2;

public class TransferDatabase {
    private String mDbName;
    private int mDbVersion;
    private boolean mUpgraded = false;
    private DatabaseHelper mHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Number of acquireDatabase calls not yet matched by releaseDatabase; it starts at zero with
     * mDatabase null and returns to that state when the last holder releases.
     */
    private int mRefCount;
    
    public TransferDatabase(String dbName, int dbVersion) {
        mDbName = dbName;
        mDbVersion = dbVersion;
    }
    public TransferDatabase(String dbName) {
        // Default schema version is 3; opening a file stored with a lower version runs onUpgrade.
        this(dbName, 3);
    }
    public TransferDatabase() {
        this("transfer.db", 3);
    }
    
    public void open(Context context) {
        // Later calls keep the first helper, so the context, name and version from the first call
        // stay in use.
        if (mHelper != null)
            return;
        mHelper = new DatabaseHelper(context, mDbName, null, mDbVersion);
    }
    
    /**
     * Must follow open, which sets mHelper. The connection is opened once and shared; each call
     * adds an SQLite reference and bumps mRefCount, so two concurrent callers leave it at 2.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        if (mDatabase == null)
            mDatabase = mHelper.getWritableDatabase();
        SQLiteDatabase result = mDatabase;
        if (mDatabase != null) {
            mDatabase.acquireReference();
            ++mRefCount;
        }
        Logger2.debug("TransferDatabase", "acquireDatabase and mDBRefCount=" + mRefCount + " with thread name=" + Thread.currentThread().getName());
        return result;
    }
    
    public synchronized void releaseDatabase() {
        if (mRefCount > 0 && mDatabase != null) {
            mDatabase.releaseReference();
        }
        // The connection closes only on the step down to zero: with two holders the first release
        // leaves 1 and the connection open, the second closes it and clears mDatabase so the next
        // acquire reopens it.
        if (--mRefCount == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
            mDatabase = null;
            Logger2.debug("TransferDatabase", "releaseDatabase" + " with thread name=" + Thread.currentThread().getName());
        }
    }
    
    public boolean isUpgraded() {
        return mUpgraded;
    }
    
    class DatabaseHelper extends SQLiteOpenHelper {
        
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists transferTable" + 
                    "(recID integer primary key autoincrement, "
                   + "taskName varchar(128), " 
                   + "localFilePath varchar(255), "
                   + "uploadFolderId int64, "
                   + "md5 varchar(40), "
                   + "transferType int, " 
                   + "lastState int, " 
                   + "createTime integer, " 
                   + "contextString text)");
            db.execSQL("create table if not exists completionTable" + 
                    "(recID integer primary key autoincrement, "
                   + "taskName varchar(128), " 
                   + "transferType int, " 
                   + "completeTime integer, " 
                   + "localFilePath text, "
                   + "contextString text, "
                   + "contentLength int64, "
                   + "serverFileId int64)");
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists transferTable");
            db.execSQL("drop table if exists completionTable");
            // Set before recreating the tables so callers can learn through isUpgraded that every
            // stored row was discarded.
            mUpgraded = true;
            onCreate(db);
        }
    }
}
