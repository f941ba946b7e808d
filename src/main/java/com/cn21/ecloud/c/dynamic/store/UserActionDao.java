/*
 * Saves user action records as rows of the action_v2 table in the user report database and reads
 * them back. Each action's info map is stored as a JSON string through Gson. Every method opens
 * the database, does one insert, full read or full delete, and closes it in finally. Instances
 * therefore keep no open connection between calls and can be made freely through create or the
 * constructor. clearActions removes every row, including any saved after the last loadActions.
 */
package com.cn21.ecloud.c.dynamic.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.database.UserReportDbHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户行为DAO
 */
public class UserActionDao {

    private UserReportDbHelper dbHelper;

    public UserActionDao(Context context) {
        dbHelper = new UserReportDbHelper(context);
    }

    public static UserActionDao create(Context context) {
        return new UserActionDao(context);
    }

    /**
     * 写入用户行为数据
     */
    public boolean saveAction(UserActionBeanV2 action) {
        SQLiteDatabase database = null;
        boolean success = false;
        try {
            database = dbHelper.getWritableDatabase();
            Gson gson = new Gson();
            ContentValues values = new ContentValues();
            values.put("action_key", action.actionKey);
            values.put("action_time", action.actionTime);
            // The info map is serialized to JSON text, and a null map is written as the text null.
            values.put("action_info", gson.toJson(action.actionInfoMap));
            database.insert("action_v2", null, values);
            Logger2.debug("UserActionReportHelper", "插入行为数据：" + values.toString());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return success;
    }

    /**
     * 读取用户行为数据
     */
    public List<UserActionBeanV2> loadActions() {
        List<UserActionBeanV2> actionList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic Map<String, Object> type, so Gson
            // builds maps. Their JSON numbers come back as Double, e.g. a stored 5 reads as 5.0.
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            database = dbHelper.getWritableDatabase();
            cursor = database.query("action_v2",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                UserActionBeanV2 action = new UserActionBeanV2();
                action.actionKey = cursor.getString(cursor.getColumnIndex("action_key"));
                action.actionTime = cursor.getString(cursor.getColumnIndex("action_time"));
                action.actionInfoMap = gson.fromJson(cursor.getString(cursor.getColumnIndex("action_info")), type);
                // The raw JSON is kept alongside the parsed map, so callers can use either form.
                action.actionInfo = cursor.getString(cursor.getColumnIndex("action_info"));
                actionList.add(action);
                Logger2.debug("UserActionReportHelper", "查询行为数据actionInfoJson：" + action.actionInfo.toString());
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
        return actionList;
    }

    /**
     * 清空用户行为表
     */
    public boolean clearActions() {
        SQLiteDatabase database = null;
        boolean success = false;
        String sql = "delete from action_v2";
        try {
            database = dbHelper.getWritableDatabase();
            database.execSQL(sql);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return success;
    }

}
