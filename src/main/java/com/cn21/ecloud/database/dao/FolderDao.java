/*
 * Declares folder storage: saving a fetched file list under a parent, saving and reading a single
 * folder, listing children, updating status and deleting.
 */
package com.cn21.ecloud.database.dao;

import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;

import java.util.List;

public interface FolderDao {
    boolean saveFileList(long parentId, FileList roots);
    boolean delete(long folderId);
    boolean updateFolderStatus(long folderId, int operType);
    Folder getFolder(long parentId);
    boolean saveFolder(Folder folder);
    List<Folder> getFolders(long parentId);
}
