/*
 * Builds and seeds the local SQLite catalog of folders, files and per-folder list history. On
 * first open onCreate creates the three tables and then inserts a fixed root folder with two child
 * folders. On an upgrade every table is dropped and onCreate runs again, so cached rows are
 * discarded and the seed folders come back.
 */
package com.cn21.ecloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.common.log.Logger2;

public class CatalogDbHelper extends SQLiteOpenHelper {

    /**
     * Database name, cursor factory and version all come from the caller; a version higher than
     * the stored one makes the framework call onUpgrade.
     */
    public CatalogDbHelper(Context context, String name, CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * ON CONFLICT REPLACE on the folder and file keys means inserting an existing _id overwrites
     * that row instead of failing, and last_refresh_time falls back to the current time when an
     * insert leaves it out.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 建表
        db.execSQL("CREATE TABLE [folder] ([_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,[group_space_id]INT64,[user_id] VARCHAR(255), [parent_id] INTEGER NOT NULL,[file_count] INTEGER,[name] varchar(255) NOT NULL,[rev] varchar(255),[icon_small] varchar(500),[icon_medium] varchar(500),[icon_large] varchar(500),[icon_xlarge] varchar(500),[path] varchar(255),[create_date] datetime NOT NULL,[last_refresh_time] datetime DEFAULT (datetime()),[star_label] INTEGER,[show_order] INTEGER,[last_operation_time] datetime);");
        db.execSQL("CREATE TABLE [file] ([_id] INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,[user_id] VARCHAR(255), [folder_id] INTEGER NOT NULL,[name] varchar(255) NOT NULL,[size] INT64,[create_date] datetime NOT NULL,[last_operation_time] datetime,[media_type] INTEGER,[star_label] INTEGER,[show_order] INTEGER,[icon_small] varchar(500),[icon_medium] varchar(500),[icon_large] varchar(500),[icon_xlarge] varchar(500),[path] varchar(255),[md5] varchar(255),[rev] varchar(255),[media_attr] TEXT);");
        db.execSQL("CREATE TABLE [filelisthistory] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[folder_id] INT64,[group_space_id] INT64,[last_operation_time] datetime DEFAULT (datetime()),[last_refresh_time] datetime DEFAULT (datetime()),[rev] varchar(50));");

        // Seeding has to follow table creation because it inserts into folder.
        insertDefaultFolders(db);
        Logger2.debug("CatalogDBHelper", "create database ecloud_file_catalog.db");
    }

    /**
     * Root uses -134 as both its id and its parent_id, which fills the NOT NULL parent column
     * without needing another row. Both children point at -134, and create_date gets a fixed value
     * because that column is NOT NULL.
     */
    private void insertDefaultFolders(SQLiteDatabase db) {
        // 根目录
        db.execSQL("insert into folder(_id,parent_id,name,create_date) values(-134,-134,'root','1900-12-12 00:00:00')");

        db.execSQL("insert into folder(_id,parent_id,name,create_date) values(-10,-134,'我的私密文件夹','1900-12-12 00:00:00')");
        db.execSQL("insert into folder(_id,parent_id,name,create_date) values(-11,-134,'我的一般文件夹','1900-12-12 00:00:00')");
        Logger2.debug("CatalogDBHelper", "init database ecloud_file_catalog.db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // These drops run whatever oldVersion is, with no migration of existing rows.
        db.execSQL("drop table if exists [folder];");
        db.execSQL("drop table if exists [file];");
        db.execSQL("drop table if exists [filelisthistory];");
        this.onCreate(db);
        Logger2.debug("CatalogDBHelper", "onUpgrade() database ecloud_file_catalog.db");
    }

}
