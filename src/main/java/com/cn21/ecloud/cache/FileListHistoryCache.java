/*
 * Passes history insert, query and update calls to a SqliteFileListHistoryStore on the given
 * database. The constructor rejects an empty name or a negative version. A type other than 1 or 2
 * leaves store null.
 */
package com.cn21.ecloud.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.database.dao.FileListHistoryDao;
import com.cn21.ecloud.c.dynamic.store.SqliteFileListHistoryStore;

public class FileListHistoryCache {
    FileListHistoryDao store;

    public FileListHistoryCache(Context context, int type, String dbName, int version) {
        if(TextUtils.isEmpty(dbName) || version < 0) {
            throw new IllegalArgumentException("dbName must not empty, and version must large than 0");
        }
        
        if(type == 1) {
            store = new SqliteFileListHistoryStore(context, dbName, version);
        }else if (type == 2) {
            store = new SqliteFileListHistoryStore(context, dbName, version);
        }
    }

    public boolean insertHistory(FileListHistory history) {
        return store.saveFileListHistory(history);
    }
    
    public FileListHistory queryHistory(long id) {
        return store.getFileListHistory(id);
    }
    
    public boolean updateHistory(FileListHistory history) {
        return store.updateFileListHistory(history);
    }
}
