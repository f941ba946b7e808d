/*
 * Keeps a per-user, per-family SQLite cache of music file rows in a single file table. The
 * single-argument constructor builds the name from the user name plus the family id at version 2.
 * Upgrading keeps the existing rows and only adds the is_home column.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.utils.AppPreferences;

public class MusicListCacheHelper extends SQLiteOpenHelper {
    
    private static final String TAG = "com.cn21.ecloud.c.d";

    public MusicListCacheHelper(Context context, String name,
            CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    public MusicListCacheHelper(Context context) {
        // Example: user name u1 with family id 7 gives u17_musiclist_cache.db, since the two
        // values are joined with no separator.
        this(context, AppPreferences.getUserName(context) + AppPreferences.getFamilyId(context) + "_musiclist_cache.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 音乐缓存表
        db.execSQL("CREATE TABLE [file] ([_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,[user_id] VARCHAR(255), [folder_id] INTEGER NOT NULL,[name] varchar(255) NOT NULL,[size] INT64,[create_date] datetime NOT NULL,[last_operation_time] datetime,[media_type] INTEGER,[star_label] INTEGER,[show_order] INTEGER,[icon_small] varchar(500),[icon_medium] varchar(500),[icon_large] varchar(500),[icon_xlarge] varchar(500),[path] varchar(255),[md5] varchar(255),[rev] varchar(255),[is_home] INTEGER default -1,[media_attr] TEXT);");
        Logger2.debug(TAG, "create database ecloud_file_catalog.db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows receive -1 for is_home, the same default that onCreate declares, so
        // upgraded and fresh databases hold the same values.
        db.execSQL("ALTER TABLE file ADD COLUMN [is_home] INTEGER DEFAULT -1");
        Logger2.debug(TAG, "onUpgrade() database ecloud_file_catalog.db");
    }

}
