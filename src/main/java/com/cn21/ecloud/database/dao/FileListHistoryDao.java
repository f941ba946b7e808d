/*
 * Declares reading, updating and saving folder list history records, with both writes returning
 * success flags.
 */
package com.cn21.ecloud.database.dao;

import com.cn21.ecloud.bean.FileListHistory;

public interface FileListHistoryDao {
    FileListHistory getFileListHistory(long folderId);
    boolean updateFileListHistory(FileListHistory fileListHistory);
    boolean saveFileListHistory(FileListHistory fileListHistory);
}
