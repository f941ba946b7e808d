/*
 * Caches one dynamic list in a local SQLite database across three tables: a single dynamic_list
 * row with _id 0 that holds timestamps and a count, dynamic rows tied to it by list_id, and
 * dynamic_content rows tied to each dynamic by dynamic_id. Reading follows the same chain from the
 * top down, building each Dynamic and then its FileDynamic entries, both in insert_time order.
 * Writing and deleting each run in one transaction, and delete clears children before parents.
 * Every public method opens its own database handle and closes it before returning, so calls share
 * no open state beyond the helper.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ecloud.analysis.bean.Dynamic;
import com.cn21.ecloud.analysis.bean.FileDynamic;
import com.cn21.ecloud.analysis.bean.GroupSpaceDynamicList;
import com.cn21.ecloud.database.CloudTrendCacheHelper;
import com.cn21.ecloud.database.dao.GroupSpaceDynamicListDao;

import java.util.ArrayList;
import java.util.List;

/**
 * description：本地动态存储
 */
public class DynamicDao implements GroupSpaceDynamicListDao {
    /**
     * Source of database handles; each public method gets a writable database from it and closes
     * that handle in its finally block.
     */
    private CloudTrendCacheHelper dbHelper;

    public DynamicDao(Context context) {
        dbHelper = new CloudTrendCacheHelper(context);
    }

    @Override
    public GroupSpaceDynamicList getDynamicList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Cursor dynCursor = null;
        GroupSpaceDynamicList gsDynamicList = null;

        try {
            db = dbHelper.getWritableDatabase();
            // Only the fixed id 0 is used as the list key, which matches the id that
            // insertDynamicList writes and delete removes.
            cursor = db.query(
                    "dynamic_list",
                    null,
                    "_id = ?",
                    new String[]{String.valueOf(0l)},
                    null,
                    null,
                    null);
            // When there is no row 0, nothing is cached and the method returns null.
            if (cursor.moveToFirst()) {
                gsDynamicList = new GroupSpaceDynamicList();

                // The list id is fixed at 0 and is reused below as the list_id filter for the
                // list's dynamics.
                gsDynamicList.groupSpaceId = 0;
                gsDynamicList.maxTimeStamp = cursor.getLong(cursor.getColumnIndex("max_timestamp"));
                // The column name mix_timestamp must match the one insertDynamicList writes;
                // changing it on only one side breaks the round trip.
                gsDynamicList.minTimeStamp = cursor.getLong(cursor.getColumnIndex("mix_timestamp"));
                gsDynamicList.amount = cursor.getLong(cursor.getColumnIndex("amount"));

                dynCursor = db.query(
                        "dynamic",
                        null,
                        "list_id = ?",
                        new String[]{gsDynamicList.groupSpaceId + ""},
                        null,
                        null,
                        "insert_time asc");

                //读取Dynamic
                gsDynamicList.dynamicList = readDynamics(dynCursor, db);
            }

            // The finally block closes both cursors and the database before this value reaches the
            // caller.
            return gsDynamicList;
        } catch (Exception e) {
            // On failure the exception is only printed. If the list object was already built, it
            // is still returned with whatever fields were set, for example with a null dynamicList
            // when reading the dynamics threw.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (dynCursor != null) {
                dynCursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return gsDynamicList;
    }

    /**
     * Turns each remaining row of the dynamic cursor into a Dynamic and loads its file entries
     * with one extra query per row. Returns null only for a null cursor, and an empty list when
     * there are no rows.
     */
    private List<Dynamic> readDynamics(Cursor dynCursor, SQLiteDatabase db) {
        List<Dynamic> dynamicList = new ArrayList<Dynamic>();
        if (dynCursor == null) {
            return null;
        }

        while (dynCursor.moveToNext()) {
            Dynamic dynamic = new Dynamic();
            dynamic.folderId = dynCursor.getLong(
                    dynCursor.getColumnIndex("folder_id"));
            dynamic.groupSpaceId = dynCursor.getLong(
                    dynCursor.getColumnIndex("group_space_id"));
            dynamic.name = dynCursor.getString(
                    dynCursor.getColumnIndex("name"));
            dynamic.folderPath = dynCursor.getString(
                    dynCursor.getColumnIndex("folder_path"));
            dynamic.dynamicType = dynCursor.getInt(
                    dynCursor.getColumnIndex("dynamic_type"));
            dynamic.lastOpTime = dynCursor.getString(
                    dynCursor.getColumnIndex("last_operation_time"));
            dynamic.mediaType = dynCursor.getInt(
                    dynCursor.getColumnIndex("media_type"));
            // The column name amout is shared with writeDynamics and must stay identical in both
            // places.
            dynamic.amount = dynCursor.getLong(
                    dynCursor.getColumnIndex("amout"));

            // A User object is created for every row, even when writeDynamics stored no user
            // fields for that row.
            dynamic.user = new Dynamic.User();
            dynamic.user.userId = dynCursor.getLong(
                    dynCursor.getColumnIndex("user_id"));
            dynamic.user.account = dynCursor.getString(
                    dynCursor.getColumnIndex("user_account"));
            dynamic.user.nickname = dynCursor.getString(
                    dynCursor.getColumnIndex("user_nickname"));
            dynamic.user.headPortraitUrl = dynCursor.getString(
                    dynCursor.getColumnIndex("user_headportrail_url"));

            // The row's _id is the key that writeDynamics stored as dynamic_id on the file
            // entries; it is read here as an int.
            dynamic.filedynamicList = readFileDynamics(
                    dynCursor.getInt(dynCursor.getColumnIndex("_id")),
                    db);

            dynamicList.add(dynamic);
        }

        return dynamicList;
    }

    /**
     * Loads the file entries of one dynamic in insert order. Errors are printed and swallowed, so
     * the caller gets the entries read before the failure, or an empty list, and never null.
     */
    private List<FileDynamic> readFileDynamics(
            int dynamicId, SQLiteDatabase db) {
        List<FileDynamic> list = new ArrayList<FileDynamic>();

        Cursor cursor = null;
        try {
            cursor = db.query(
                    "dynamic_content",
                    null,
                    "dynamic_id = ?",
                    new String[]{dynamicId + ""},
                    null,
                    null,
                    "insert_time asc");

            while (cursor != null && cursor.moveToNext()) {
                FileDynamic fileDynamic = new FileDynamic();
                fileDynamic.fileId = cursor.getLong(
                        cursor.getColumnIndex("file_id"));
                fileDynamic.name = cursor.getString(
                        cursor.getColumnIndex("name"));
                fileDynamic.size = cursor.getLong(
                        cursor.getColumnIndex("size"));
                fileDynamic.parentFolderId = cursor.getLong(
                        cursor.getColumnIndex("parent_folder_id"));
                fileDynamic.filePath = cursor.getString(
                        cursor.getColumnIndex("file_path"));
                fileDynamic.dynamicType = cursor.getInt(
                        cursor.getColumnIndex("dynamic_type"));
                fileDynamic.lastOpTime = cursor.getString(
                        cursor.getColumnIndex("last_operation_time"));
                fileDynamic.mediaType = cursor.getInt(
                        cursor.getColumnIndex("media_type"));
                fileDynamic.isDelete = cursor.getLong(
                        cursor.getColumnIndex("is_delete"));
                fileDynamic.smallUrl = cursor.getString(
                        cursor.getColumnIndex("small_url"));
                fileDynamic.mediumUrl = cursor.getString(
                        cursor.getColumnIndex("medium_url"));
                fileDynamic.largeUrl = cursor.getString(
                        cursor.getColumnIndex("large_url"));
                fileDynamic.max600 = cursor.getString(
                        cursor.getColumnIndex("max600"));

                list.add(fileDynamic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Stores the whole list under id 0 in one transaction: first the list row, then each dynamic,
     * then each dynamic's file entries. Returns false for null input or when an exception is
     * thrown, and in that case nothing from this call is committed.
     */
    @Override
    public boolean insertDynamicList(GroupSpaceDynamicList dynamicList) {
        if (dynamicList == null) {
            return false;
        }

        SQLiteDatabase db = null;
        boolean result = false;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put("_id", 0l);
            cv.put("max_timestamp", dynamicList.maxTimeStamp);
            cv.put("mix_timestamp", dynamicList.minTimeStamp);
            cv.put("amount", dynamicList.amount);
            // Insert results are not checked here. SQLiteDatabase.insert reports a failed row by
            // returning -1 instead of throwing, so the method still returns true in that case.
            db.insert("dynamic_list", null, cv);

            writeDynamics(0l, dynamicList.dynamicList, db);

            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // If setTransactionSuccessful has not run, endTransaction rolls back every insert
                // made in this call.
                db.endTransaction();
                db.close();
            }
        }

        return result;
    }

    /**
     * Writes one dynamic row per element under the given list id, then writes its file entries
     * keyed by the new row id. A null list writes nothing.
     */
    private void writeDynamics(long listId, List<Dynamic> dynamicList, SQLiteDatabase db) {
        if (dynamicList == null) {
            return;
        }

        for (Dynamic dynamic : dynamicList) {
            ContentValues cv = new ContentValues();

            cv.put("list_id", listId);
            cv.put("folder_id", dynamic.folderId);
            cv.put("group_space_id", dynamic.groupSpaceId);
            cv.put("name", dynamic.name);
            cv.put("folder_path", dynamic.folderPath);
            cv.put("dynamic_type", dynamic.dynamicType);
            cv.put("last_operation_time", dynamic.lastOpTime);
            cv.put("media_type", dynamic.mediaType);
            cv.put("amout", dynamic.amount);

            // Without a user, the four user columns are left out of the insert and take whatever
            // default the table gives them.
            if (dynamic.user != null) {
                cv.put("user_id", dynamic.user.userId);
                cv.put("user_account", dynamic.user.account);
                cv.put("user_headportrail_url", dynamic.user.headPortraitUrl);
                cv.put("user_nickname", dynamic.user.nickname);
            }

            long newId = db.insert("dynamic", null, cv);
            // A value of -1 means the row was not inserted, so its file entries are skipped
            // because they would have no parent id.
            if (newId != -1l) {
                writeFileDynamics(
                        newId,
                        dynamic.filedynamicList,
                        db);
            }
        }
    }

    /**
     * Writes each file entry with its parent's dynamic_id. A null list writes nothing, and
     * failures of individual row inserts are not checked.
     */
    private void writeFileDynamics(long dynamicId, List<FileDynamic> filedynamicList, SQLiteDatabase db) {
        if (filedynamicList == null) {
            return;
        }

        for (FileDynamic fileDynamic : filedynamicList) {
            ContentValues cv = new ContentValues();
            cv.put("dynamic_id", dynamicId);
            cv.put("file_id", fileDynamic.fileId);
            cv.put("name", fileDynamic.name);
            cv.put("size", fileDynamic.size);
            cv.put("parent_folder_id", fileDynamic.parentFolderId);
            cv.put("file_path", fileDynamic.filePath);
            cv.put("dynamic_type", fileDynamic.dynamicType);
            cv.put("last_operation_time", fileDynamic.lastOpTime);
            cv.put("media_type", fileDynamic.mediaType);
            cv.put("is_delete", fileDynamic.isDelete);
            cv.put("small_url", fileDynamic.smallUrl);
            cv.put("medium_url", fileDynamic.mediumUrl);
            cv.put("large_url", fileDynamic.largeUrl);
            cv.put("max600", fileDynamic.max600);

            db.insert("dynamic_content", null, cv);
        }
    }

    /**
     * Removes the cached list with id 0 and everything under it in one transaction. Returns true
     * only if no exception was thrown, and an empty cache still returns true.
     */
    @Override
    public boolean delete() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean result = false;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The dynamic ids are read first because file entries are linked only by dynamic_id.
            // They must be removed before the dynamic rows that hold those ids.
            cursor = db.query(
                    "dynamic",
                    null,
                    "list_id = ?",
                    new String[]{String.valueOf(0l)},
                    null,
                    null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                int dynId = cursor.getInt(cursor.getColumnIndex("_id"));

                db.delete("dynamic_content",
                        "dynamic_id = ?",
                        new String[]{dynId + ""});
            }

            // The dynamic rows are removed only after their file entries, and the list row itself
            // goes last.
            db.delete("dynamic", "list_id = ?",
                    new String[]{String.valueOf(0l)});
            db.delete("dynamic_list", "_id = ? ",
                    new String[]{String.valueOf(0l)});

            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                // If an exception skipped setTransactionSuccessful, all of the deletes are rolled
                // back.
                db.endTransaction();
                db.close();
            }
        }

        return result;
    }
}
