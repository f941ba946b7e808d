/*
 * Keeps per-user records of uploaded photos and videos (path, uppercased hash, upload time) in a
 * SQLite file named after the signed-in user. One eagerly created instance holds the open
 * database. open must run before the other methods, which otherwise return 0 or an empty list.
 * Public access is serialized on the class lock, and close checks the handle once without the lock
 * and again inside it. Opening a file with no rows runs initIfEmpty.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.UploadedBean;
import com.cn21.ecloud.database.UploadedRecordDbHelper;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadTaskFilters;
import com.cn21.ecloud.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 *	@description：处理上传记录数据库操作的类，使用“用户名_uploaded.db”文件存储上传记录
*/
public class UploadedPicDb {
  /**
   * Created at class load; the private constructor keeps it the only instance.
   */
  private static UploadedPicDb instance = new UploadedPicDb();
  private SQLiteDatabase database;

  private UploadedPicDb() {
  }

  public static UploadedPicDb getInstance() {
    return instance;
  }

  public void registerEventBus() {
    EventBus.getDefault().register(this);
  }

  public void open() {
    synchronized (UploadedPicDb.class) {
      openDatabase();
    }
  }

  private void openDatabase() {
    // Repeated open calls keep the existing handle, so the file stays bound to the user who was
    // signed in at the first open.
    if (database != null) {
      log("db already opened");
      return;
    }

    String userName = AppPreferences.getUserName(ApplicationEx.app);
    log("opening %s%s", userName, "_uploaded.db");
    // With no stored user name the database stays null, and the read and write methods then behave
    // as if the table were empty.
    if (!TextUtils.isEmpty(userName)) {
      database = new UploadedRecordDbHelper(ApplicationEx.app, userName + "_uploaded.db").getWritableDatabase();
      initIfEmpty();
    }
  }

  public void close() {
    if (null == database) {
      return;
    }

    synchronized (UploadedPicDb.class) {
      // Checked again under the lock because another thread may have closed and cleared the handle
      // after the unlocked check.
      if (database != null) {
        if (database.isOpen()) {
          database.close();
        }
        database = null;
        log("close db completed and succeed");
      }
    }
  }

  private void initIfEmpty() {
    if (isEmpty()) {
      log("trying to init db");
      TransferManager transferManager = (TransferManager) SharedObjectStore.get("transfer");
      UploadTaskFilters.filterActiveTasks(transferManager);
      // 上传记录列表目前为空
      List<UploadedBean> uploadedBeans = new ArrayList<UploadedBean>();
      if (!uploadedBeans.isEmpty()) {
        addUploadedList(uploadedBeans);
      } else {
        log("zero uploaded picture records in database");
      }
      log("init finish");
    } else {
      log("no need to init db");
    }
  }

  /**
   * Reports empty unless the count query succeeds with a positive count: a null handle, a query
   * error or a missing row all give true.
   */
  private boolean isEmpty() {
    if (database == null) {
      return true;
    }

    Cursor c = null;
    try {
      c = database.rawQuery("SELECT count(1) FROM uploadedTable", null);
      if (c != null && c.moveToFirst()) {
        int count = c.getInt(0);
        return count == 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (c != null && !c.isClosed()) {
          c.close();
        }
      } catch (Exception ignored) {
      }
    }

    return true;
  }

  /**
   * 添加上传成功的备份照片（或视频）记录
   *
   * @param file 文件路径（或文件名）
   * @param hash 文件hash
   * @param time 文件上传时间
   * @return 插入记录的行id
   */
  public long addUploadedPic(@NonNull String file, @NonNull String hash, long time) {
    synchronized (UploadedPicDb.class) {
      return insertUploadedPic(file, hash, time);
    }
  }

  /**
   * 新增一条上传记录
   */
  private long insertUploadedPic(@NonNull String file, @NonNull String hash, long time) {
    if (database == null) {
      return 0;
    }

    if (TextUtils.isEmpty(file)) {
      return 0;
    }

    if (TextUtils.isEmpty(hash)) {
      return 0;
    }

    // Stored uppercased, so a hash given as "ab12" or "AB12" is saved as "AB12".
    hash = hash.toUpperCase();

    ContentValues cv = new ContentValues();
    cv.put("local_path", file);
    cv.put("hash", hash);
    // A time of 0 or below is replaced by the current time in milliseconds, so time 0 stores now.
    cv.put("upload_time", time > 0 ? time : System.currentTimeMillis());

    // Returns 0 when the insert throws, -1 when SQLiteDatabase.insert reports failure, and
    // otherwise the new row id.
    long rowId = 0;
    try {
      rowId = database.insert("uploadedTable", null, cv);
      log("addUploadedPic return row id->%s when adding %s, md5: %s, time: %s", rowId, file, hash, time);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return rowId;
  }

  /**
   * 使用支持事务的方式添加列表
   *
   * @param uploadedList 上传记录列表
   * @return 实际添加的记录数
   */
  private long addUploadedList(List<UploadedBean> uploadedList) {
    if (database == null) {
      return 0;
    }
    long addedCount = 0;
    // All rows share one transaction so the list is committed together; insert errors are caught
    // per row and do not stop the loop.
    database.beginTransaction();

    try {
      for (UploadedBean bean : uploadedList) {
        ContentValues cv = new ContentValues();
        cv.put("local_path", bean.fileLocalPath);
        // A null fileHash throws here, outside the inner try, so setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        cv.put("hash", bean.fileHash.toUpperCase());
        cv.put("upload_time",
          bean.uploadTimeMs > 0 ? bean.uploadTimeMs : System.currentTimeMillis());

        try {
          long rowId = database.insert("uploadedTable", null, cv);
          // insert returns -1 on failure, so with three beans where one fails the method returns
          // 2.
          if (-1 != rowId) {
            addedCount++;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      database.setTransactionSuccessful();
      log("add uploaded picture list success, actually added %s", addedCount);
    } finally {
      database.endTransaction();
    }
    return addedCount;
  }

  /**
   * 获取所有的上传照片
   *
   * @return 上传记录列表
   */
  public List<UploadedBean> queryAll() {
    synchronized (UploadedPicDb.class) {
      List<UploadedBean> uploadedList = new ArrayList<UploadedBean>();
      if (database == null)
        return uploadedList;

      Cursor cursor = null;
      try {
        cursor = database.rawQuery("select * from uploadedTable", null);
        if (cursor != null && cursor.moveToFirst()) {
          // Column indexes are looked up once before the loop; an exception mid-scan returns the
          // beans read so far.
          int colFilePathIndex = cursor.getColumnIndex("local_path");
          int colFileHashIndex = cursor.getColumnIndex("hash");
          int colUploadTimeIndex = cursor.getColumnIndex("upload_time");
          do {
            UploadedBean uploadedBean = new UploadedBean();
            uploadedBean.fileLocalPath = cursor.getString(colFilePathIndex);
            uploadedBean.fileHash = cursor.getString(colFileHashIndex);
            uploadedBean.uploadTimeMs = cursor.getLong(colUploadTimeIndex);
            uploadedList.add(uploadedBean);
          } while (cursor.moveToNext());
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (cursor != null && !cursor.isClosed()) {
            cursor.close();
          }
        } catch (Exception ignored) {
        }
      }
      return uploadedList;
    }
  }

  private static void log(String format, Object... args) {
    // Tags every message with the calling thread's name.
    Logger2.debugFormat("uploadPicDb", Thread.currentThread().getName() + ": " + format, args);
  }
}
