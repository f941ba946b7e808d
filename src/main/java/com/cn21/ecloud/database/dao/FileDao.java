/*
 * Declares file queries by folder, a paged form from a start position, and status update and
 * delete that return success flags.
 */
package com.cn21.ecloud.database.dao;

import com.cn21.ecloud.analysis.bean.File;

import java.util.List;

public interface FileDao {
    List<File> getFilesByFolder(long folderId);
    List<File> getFilesByFolderPage(long folderId, int fromPos);
    boolean updateFileStatus(long fileId, int operType);
    boolean delete(long fileId);
}
