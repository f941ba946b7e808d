/*
 * Passes folder operations to a FolderDatabase on the given database.
 */
package com.cn21.ecloud.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.database.dao.FolderDao;
import com.cn21.ecloud.c.dynamic.store.FolderDatabase;

import java.util.List;

public class FolderCache {
    FolderDao store;

    /**
     * An empty name or a negative version throws. Types other than 1 and 2 leave store null, so
     * later calls throw NullPointerException.
     */
    public FolderCache(Context context, int type, String dbName, int version) {
        if(TextUtils.isEmpty(dbName) || version < 0) {
            throw new IllegalArgumentException("dbName must not empty, and version must large than 0");
        }
        
        if(type == 1) {
            store = new FolderDatabase(context, dbName, version);
        }else if (type == 2) {
            store = new FolderDatabase(context, dbName, version);
        }
    }

    public boolean saveFolder(Folder folder) {
        return store.saveFolder(folder);
    }

    public boolean deleteFolder(long id) {
        return store.delete(id);
    }

    public Folder getFolder(long id) {
        return store.getFolder(id);
    }
    
    public List<Folder> listFolders(long directoryId) {
        return store.getFolders(directoryId); 
    }
    
    /**
     * FileListCache calls this with a FileList that holds only folders or only files, so it also
     * saves file rows.
     */
    public boolean saveFolderList(long parentId, FileList folderList) {
        return store.saveFileList(parentId, folderList);
    }

    public boolean updateFolderIndex(long id, int index) {
        return store.updateFolderStatus(id, index);
    }
}
