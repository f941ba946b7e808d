/*
 * Wraps the SQLite user table. Each call opens a database and closes it afterward. addUser looks
 * the id up first, so each userId is inserted at most once.
 */
package com.cn21.sharefileserver.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.sharefileserver.bean.User;

public class UserDao {
    UserDbHelper dbHelper;

    public UserDao(android.content.Context context) {
        dbHelper = new UserDbHelper(context);
    }

    public void addUser(String userId) {
        // The table has no unique constraint on userId, so this lookup is what keeps duplicates
        // out.
        if (findUser(userId) != null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into user(userId) values(?)", new Object[]{userId});
        db.close();
    }

    public User findUser(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from user where userId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        if (cursor != null) {
            User user = new User();
            // Only the first matching row is read. With no match the cursor is closed and null is
            // returned.
            if (cursor.moveToFirst()) {
                user.id = cursor.getInt(cursor.getColumnIndex("_id"));
                user.userId = cursor.getString(cursor.getColumnIndex("userId"));
                cursor.close();
                return user;
            }
            cursor.close();
        }
        return null;
    }

    public void destroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
    }
}
