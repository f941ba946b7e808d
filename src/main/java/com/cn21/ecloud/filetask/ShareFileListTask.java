/*
 * Fetches the listing of a share, by folder id and share id, in the background, using
 * ensurePlatformService regardless of space. Before the result is returned, clearStarLabels zeroes
 * the star label on every folder and file, and the group space id on every folder. The listener
 * gets onProgressUpdate from doInBackground, even with null after a failure, and then
 * onPostExecute, or onError after a failure or cancellation.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

/**
 * 查询我的分享列表
 */
public class ShareFileListTask extends NetworkAsyncTask<Void, Void, FileList> {

    private TaskCallback<FileList> listener;
    private FileListQuery params;
    private Exception exception;

    public ShareFileListTask(CancelController controller, FileListQuery params, TaskCallback<FileList> listener) {
        super(controller);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected FileList doInBackground(Void... args) {
        FileList fileList = null;
        try {
            // Unlike the folder tasks, this ignores the query's isHomeSpace flag and always uses
            // the platform service.
            ensurePlatformService();
            fileList = mPlatformService.listShareFiles(params.folderId, params.shareId, 
                    params.sortOrder, params.mediaType, params.orderBy, params.descending, 
                    params.listType, params.pageSize);
            // 处理分享列表文件夹/文件星标
            fileList = clearStarLabels(fileList);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        // Called even after a failure, when fileList is still null, and it runs on the request's
        // thread.
        if (listener != null) {
            listener.onProgressUpdate(fileList);
        }
        return fileList;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            exception = new CancellationException("user cancel the task");
        }
        // A stored failure wins over cancellation; deliverFileList then sends onError.
        deliverFileList(null);
    }

    @Override
    protected void onPostExecute(FileList result) {
        deliverFileList(result);
    }

    protected void deliverFileList(FileList fileList) {
        if (exception != null) {
            if (listener != null) {
                listener.onError(exception);
            }
        } else {
            if (listener != null) {
                listener.onPostExecute(fileList);
            }
        }
    }
    
    /**
     * 处理分享列表文件夹/文件星标
     */
    private FileList clearStarLabels(FileList fileList) {
    	// A null result passes through unchanged. A non-null result needs both folderList and
    	// fileList to be non-null, since a null sublist throws in its loop and doInBackground
    	// records that as the error.
    	if (fileList == null) {
    		return fileList;
    	}
    	// 修改Folder
    	for (Folder folder : fileList.folderList) {
    		folder.starLabel = 0;
    		// Folders also have their group space id cleared; files only lose their star label.
    		folder.groupSpaceId = 0;
    	}
    	// 修改File
    	for (File file : fileList.fileList) {
    		file.starLabel = 0;
    	}
    	return fileList;
    }

}
