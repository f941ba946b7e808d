/*
 * Opens a SQLite file named after the logged-in user, so each account gets its own table of failed
 * album links; the table is created on the first open.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ecloud.utils.AppPreferences;

/**
 * The per-user database of photos that could not be added to their album (AlbumRelateDao):
 * table album_relate_failed(album_id, ph_file_id).
 */
public class AlbumDbHelper extends SQLiteOpenHelper {

    public AlbumDbHelper(Context context) {
        // For user name u, the file is "u_album.db", at schema version 1.
        super(context, AppPreferences.getUserName(context) + "_album.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS [album_relate_failed] ("
                + "[album_id] INTEGER NOT NULL, "
                + "[ph_file_id] INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all its rows before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS [album_relate_failed]");
        onCreate(db);
    }
}
