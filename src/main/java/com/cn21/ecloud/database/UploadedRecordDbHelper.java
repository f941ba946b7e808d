/*
 * Creates a single-table SQLite record of uploaded local files; the caller supplies the file name
 * and the version is fixed at 1.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadedRecordDbHelper extends SQLiteOpenHelper {

    public UploadedRecordDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique hash with on conflict replace means saving a hash that is already present
        // overwrites its row, leaving one record per hash.
        db.execSQL("create table if not exists uploadedTable(local_path text, hash text unique on conflict replace, upload_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists uploadedTable");
        onCreate(db);
    }

}
