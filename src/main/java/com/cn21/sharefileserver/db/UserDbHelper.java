/*
 * Creates the version-1 user database file holding one table: an autoincrement _id and a userId
 * text column.
 */
package com.cn21.sharefileserver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    protected UserDbHelper(Context context) {
        super(context, "share_file_server_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table user(" +
                "_id integer primary key autoincrement, " +
                "userId varchar(200)" +
                ")";

        db.execSQL(sql);
    }

    /**
     * Empty, so raising the version number leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
