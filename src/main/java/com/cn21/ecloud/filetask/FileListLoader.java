/*
 * Fetches a folder listing from FileListCache using the fields of a FileListQuery and hands the
 * result straight to the listener.
 */
package com.cn21.ecloud.filetask;

import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.FileListQuery;

public class FileListLoader {
    private FileListQuery params;
    private TaskCallback<FileList> listener;

    public FileListLoader(FileListQuery params, TaskCallback<FileList> listener) {
        this.listener = listener;
        this.params = params;
    }

    /**
     * Runs synchronously on the calling thread, with no onPreExecute or onError call; the listener
     * must be non-null, since it is called without a check.
     */
    public void execute() {
        // 获取列表
        FileList result = FileListCache.getCloud(ApplicationEx.app).getFileList(params.folderId, params.loadMode, params.sortField, params.sortOrder, params.mediaType, params.offsetMode);
        listener.onPostExecute(result);
    }

}
