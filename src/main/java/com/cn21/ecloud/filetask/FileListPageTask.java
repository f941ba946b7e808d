/*
 * Loads one page of a folder listing in the background from a FileListQuery. The query's
 * isHomeSpace flag chooses the service before the paged request is made. After a successful load
 * the listener's onProgressUpdate is called from doInBackground, and the result is then delivered
 * again through deliverFileList as onPostExecute. If the call failed or the task was cancelled,
 * onError is sent instead.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class FileListPageTask extends NetworkAsyncTask<Void, Void, FileList> {

    private FileListQuery params;
    private TaskCallback<FileList> listener;
    private Exception exception;

    public FileListPageTask(CancelController controller, FileListQuery params, TaskCallback<FileList> listener) {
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
        	// Only sortOrder is passed to this request; the query's sortField is not used.
        	ensureServiceForMode(params.isHomeSpace);
        	fileList = mPlatformService.listFilesPaged(params.folderId, 
        			params.loadMode, params.sortOrder, params.mediaType, params.offsetMode, params.listType, params.pageSize);
            // Runs on the same thread as the request, and only on success, since a failed load
            // skips it.
            if (listener != null) {
                listener.onProgressUpdate(fileList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return fileList;
    }

    @Override
    protected void onCancelled() {
        // A stored failure wins over cancellation, and either one makes deliverFileList send
        // onError instead of a result.
        if (exception == null) {
            exception = new CancellationException("user cancel the task");
        }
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

}
