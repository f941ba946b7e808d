/*
 * Loads a range of files identified by request id, query id and query key from a FileQuery, in the
 * background. It always uses ensurePlatformService instead of choosing a service by space. The
 * listener gets onProgressUpdate from doInBackground and then onPostExecute, or onError after a
 * failure or cancellation.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.FileQuery;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class FileListRangeTask extends NetworkAsyncTask<Void, Void, FileList> {

    private FileQuery params;
    private TaskCallback<FileList> listener;
    private Exception exception;

    public FileListRangeTask(CancelController controller, FileQuery params, TaskCallback<FileList> listener) {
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
            ensurePlatformService();
            fileList = mPlatformService.listFilesByPage(params.sortField, params.sortOrder, params.requestId,
                    params.pageSize, params.queryId, params.queryKey);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        // Unlike the folder-listing tasks, progress is reported even after a failure, in which
        // case the listener receives null.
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
        // A stored failure wins over cancellation; either way deliverFileList sends onError rather
        // than a result.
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
