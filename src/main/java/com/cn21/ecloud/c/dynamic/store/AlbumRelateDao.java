/*
 * Records album-and-file id pairs in the album_relate_failed table of the album database, behind
 * the DynamicStatDao interface. One method adds a pair only when it is absent. Two remove pairs,
 * either by album or by exact pair, and one collects an album's file ids. A single lazily built
 * instance owns the helper. Every call opens a database, runs its one query or change, and closes
 * it in finally, so calls need no set order. Errors are printed and turned into a -1 or empty
 * result instead of being thrown.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.database.AlbumDbHelper;
import com.cn21.ecloud.database.dao.DynamicStatDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlbumRelateDao implements DynamicStatDao {

    private AlbumDbHelper dbHelper;

    /**
     * volatile makes other threads see a fully constructed instance once the unlocked null check
     * in getInstance finds it set.
     */
    private volatile static AlbumRelateDao instance;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from each building one. Only the first caller's context is used; later contexts are
     * ignored.
     */
    public static DynamicStatDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumRelateDao.class) {
                if (instance == null) {
                    instance = new AlbumRelateDao(context);
                }
            }
        }
        return instance;
    }

    private AlbumRelateDao(Context context) {
        dbHelper = new AlbumDbHelper(context);
    }


    @Override
    public synchronized long getMaxTimestamp(long fId, long bizId) {

        long insert = -1;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();

            //从表中查询该fId，bizId是否存在
            cursor = database.rawQuery("SELECT COUNT(1) FROM album_relate_failed WHERE album_id=" + fId + " AND ph_file_id=" + bizId, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count == 0) {   //如果数据库不存在，就执行插入
                    Logger2.debug("AlbumRelate", "insert albumId : " + fId + " fileId: " + bizId);
                    ContentValues cv = new ContentValues();
                    cv.put("album_id", fId);
                    cv.put("ph_file_id", bizId);
                    // SQLiteDatabase.insert itself yields -1 on failure, so -1 covers both the
                    // duplicate case and a failed insert.
                    insert = database.insert("album_relate_failed", null, cv);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return insert;
    }

    @Override
    public synchronized long getLatestTimestamp(long cids) {
        Logger2.debug("AlbumRelate", "remove albumId : " + cids);

        int delete = -1;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            delete = database.delete("album_relate_failed", "album_id=" + cids, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return delete;
    }

    @Override
    public synchronized long getMinTimestamp(long cids, long bizIds) {
        Logger2.debug("AlbumRelate", "remove albumId : " + cids + " fileId: " + bizIds);

        int delete = -1;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            delete = database.delete("album_relate_failed", "ph_file_id=" + bizIds + " AND album_id=" + cids, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return delete;
    }

    @NonNull
    @Override
    public Map<Long, Set<Long>> getDynamicGroupMap(long fId) {
        Map<Long, Set<Long>> forwardMap = new HashMap<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery("SELECT album_id,ph_file_id FROM album_relate_failed WHERE album_id=" + fId, null);
            if (cursor != null && cursor.moveToFirst()) {
                int groupIndex = cursor.getColumnIndex("album_id");
                int targetIndex = cursor.getColumnIndex("ph_file_id");
                Set<Long> targetIds = new HashSet<>();
                // The WHERE clause makes every row's album_id equal fId, so the id is read once
                // and the map gets at most one key. Example: rows (7,100) and (7,101) give
                // {7=[100, 101]}.
                long groupId = cursor.getLong(groupIndex);
                do {
                    targetIds.add(cursor.getLong(targetIndex));
                } while (cursor.moveToNext());
                forwardMap.put(groupId, targetIds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        // Never null: the map is empty when the album has no rows or the query fails.
        return forwardMap;
    }
}
