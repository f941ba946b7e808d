// Stand-in for the cloudapm performance agent (com.cloudapm.agent), written from the app's calls: runs the statement as given.
package com.cloudapm.agent.android.instrumentation;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class SQLiteInstrumentation {
    private SQLiteInstrumentation() {
    }

    public static void execSQL(SQLiteDatabase db, String sql) throws SQLException {
        db.execSQL(sql);
    }
}
