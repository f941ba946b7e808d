/*
 * Passes every file operation straight to a FileDao backed by SqliteFileStore on the database
 * given to the constructor.
 */
package com.cn21.ecloud.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.database.dao.FileDao;
import com.cn21.ecloud.c.dynamic.store.SqliteFileStore;

import java.util.List;

public class FileCache {
    FileDao store;

    /**
     * Throws for an empty database name or a negative version; version 0 is accepted. Types 1 and
     * 2 both open a SqliteFileStore. Any other type leaves store null, so later calls throw
     * NullPointerException.
     */
    public FileCache(Context context, int type, String dbName, int version) {
        if(TextUtils.isEmpty(dbName) || version < 0) {
            throw new IllegalArgumentException("dbName must not empty, and version must large than 0");
        }
        
        if(type == 1) {
            store = new SqliteFileStore(context, dbName, version);
        }else if (type == 2) {
            store = new SqliteFileStore(context, dbName, version);
        }
    }

    public boolean deleteFile(long id) {
        return store.delete(id);
    }
    
    public List<File> listFiles(long directoryId) {
        return store.getFilesByFolder(directoryId); 
    }

    public List<File> listFilesLimited(long directoryId, int max) {
        return store.getFilesByFolderPage(directoryId, max);
    }
    
    /**
     * Writes the 1-based position that FileListCache.reindexList assigns to a file.
     */
    public boolean updateFileIndex(long id, int index) {
        return store.updateFileStatus(id, index);
    }
}
