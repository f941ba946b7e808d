/*
 * Keeps a per-user SQLite cache for the cloud activity feed in three linked tables: lists, the
 * dynamic entries in a list, and the content rows of each entry. The single-argument constructor
 * builds the file name from the stored user name and fixes the version at 2. Any version change
 * drops all three tables and rebuilds them empty.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.ecloud.utils.AppPreferences;

public class CloudTrendCacheHelper extends SQLiteOpenHelper {

    public CloudTrendCacheHelper(Context context, String name, CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Example: a stored user name of u1 gives u1_cloudtrend_cache.db, so each account keeps its
     * own file.
     */
    public CloudTrendCacheHelper(Context context) {
        this(context, AppPreferences.getUserName(context) + "_cloudtrend_cache.db", null, 2);
    }

    /**
     * dynamic.list_id references dynamic_list._id and dynamic_content.dynamic_id references
     * dynamic._id, each with ON DELETE and ON UPDATE CASCADE. SQLite applies these cascades only
     * on connections that have foreign key enforcement switched on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 建表
        db.execSQL("CREATE TABLE [dynamic_list] ("
                + "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,"
                + "[max_timestamp] INT64,"
                + "[mix_timestamp] INT64, "
                + "[last_refresh_time] DATETIME DEFAULT (datetime()), "
                + "[amount] INT64);");
        // AUTOINCREMENT stops row ids from being reused after deletes, while ON CONFLICT REPLACE
        // makes an insert with an existing _id overwrite the old row.
        db.execSQL("CREATE TABLE [dynamic] ("
                + "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT,"
                + "[list_id] INT64 REFERENCES [dynamic_list]([_id]) ON DELETE CASCADE ON UPDATE CASCADE, "
                + "[insert_time] DATETIME DEFAULT (datetime()),"
                + "[group_space_id] INT64,"
                + "[folder_id] INT64,"
                + "[name] VARCHAR(255),"
                + "[folder_path] VARCHAR(255),"
                + "[dynamic_type] INTEGER,"
                + "[last_operation_time] DATETIME,"
                + "[media_type] INTEGER,"
                + "[amout] INT64,"
                + "[user_id] INT64,"
                + "[user_account] varchar(255),"
                + "[user_headportrail_url] varchar(500),"
                + "[user_nickname] varchar(255));");
        db.execSQL("CREATE TABLE [dynamic_content] ("
                + "[_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE AUTOINCREMENT,"
                + "[dynamic_id] INT64 REFERENCES [dynamic]([_id]) ON DELETE CASCADE ON UPDATE CASCADE,"
                + "[insert_time] DATETIME DEFAULT (datetime()),"
                + "[file_id] INT64,"
                + "[name] VARCHAR(500),"
                + "[file_path] VARCHAR(500),"
                + "[size] INT64,"
                + "[parent_folder_id] INT64,"
                + "[dynamic_type] INTEGER,"
                + "[last_operation_time] DATETIME,"
                + "[media_type] INTEGER,"
                + "[is_delete] VARCHAR(500),"
                + "[small_url] VARCHAR(500),"
                + "[medium_url] VARCHAR(500),"
                + "[large_url] VARCHAR(500),"
                + "[max600] VARCHAR(500));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Rows cached under the old schema are lost, and onCreate then recreates the tables empty.
        db.execSQL("drop table if exists [dynamic_list];");
        db.execSQL("drop table if exists [dynamic];");
        db.execSQL("drop table if exists [dynamic_content];");
        this.onCreate(db);
    }

}
