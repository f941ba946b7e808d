/*
 * Deletes a batch of cloud files in the background and reports the outcome to a TaskCallback.
 * onPreExecute notifies the listener and, outside home space, logs a user action. doInBackground
 * gathers the ids from the FileList, picks the service for the space and issues one delete call,
 * storing any exception instead of throwing it. Both completion and cancellation end in
 * onPostExecute, which sends either onError or onPostExecute with the original list.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.List;
import java.util.concurrent.CancellationException;

public class DeleteFileListTask extends NetworkAsyncTask<Void, Void, Void> {

    private FileList fileList;
    private TaskCallback<FileList> listener;
    private Exception exception;
    private boolean isHomeSpace;

    public DeleteFileListTask(CancelController controller, FileList fileList, TaskCallback<FileList> listener, boolean isHomeSpace) {
        super(controller);
        this.fileList = fileList;
        this.listener = listener;
        this.isHomeSpace=isHomeSpace;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
            
        }
        // Logged before the request runs, so it is recorded even if the delete later fails or is
        // cancelled.
        if(!isHomeSpace){
        	CommonUtils.reportUserAction("fileManageDeleteFile",null);
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // Ids are gathered before the service is chosen; a failure here also ends in onError.
            List<String> ids = FolderOrFileUtils.getIdStrings(fileList);
            ensureServiceForMode(isHomeSpace);
            mPlatformService.deleteFiles(ids);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // A cancellation with no earlier error reports a CancellationException; an error already
        // stored by doInBackground is reported instead.
        if (exception == null) {
            exception = new CancellationException(
                    "user cancel the task");
        }
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(Void result) {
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
