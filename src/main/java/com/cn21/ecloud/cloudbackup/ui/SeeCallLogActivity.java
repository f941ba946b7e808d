/*
 * Reads the device call log through the content resolver and groups the rows into a map keyed by
 * the contact's cached name or, when there is none, by the number. That map is handed to
 * SeeCallLogAdaper to fill the list.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.widget.ListView;

import com.cn21.ecloud.cloudbackup.adapter.SeeCallLogAdaper;
import com.cn21.ecloud.cloudbackup.enums.CallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看通话记录: the phone's calls grouped by contact (name, else number), one row each with the
 * number of calls and the latest one.
 */
public class SeeCallLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new SeeCallLogAdaper(this, readCallLogs()));
        setContentView(list);
    }

    /**
     * Builds the groups in one pass over the cursor. For example, rows named A, unnamed with
     * number N, then A again give {A: two calls, N: one call}. A null cursor gives an empty map.
     */
    private HashMap<String, List<CallLog>> readCallLogs() {
        HashMap<String, List<CallLog>> result = new HashMap<String, List<CallLog>>();
        Cursor cursor = getContentResolver().query(Calls.CONTENT_URI,
                new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.DURATION }, null, null, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes 0 to 4 follow the projection order: id, cached name, number,
                // date, duration.
                String name = cursor.getString(1);
                String key = TextUtils.isEmpty(name) ? cursor.getString(2) : name;
                List<CallLog> calls = result.get(key);
                if (calls == null) {
                    calls = new ArrayList<CallLog>();
                    result.put(key, calls);
                }
                calls.add(new CallLog(cursor.getLong(0), key, null, cursor.getLong(3), cursor.getInt(4)));
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }
        return result;
    }
}
