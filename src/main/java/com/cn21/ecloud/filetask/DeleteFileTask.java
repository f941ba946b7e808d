/*
 * Deletes one cloud file by its id in the background and reports to a TaskCallback. The listener
 * is notified and, outside home space, the action is logged before the request. A failure is
 * stored and sent to onError; otherwise the same File object comes back through onPostExecute.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class DeleteFileTask extends NetworkAsyncTask<Void, Void, Void> {

    private File file;
    private TaskCallback<File> listener;
    private Exception exception;
    private boolean isHomeSpace;

    /**
     * The file is held by reference and handed back unchanged on success; a null file makes
     * file.id throw inside doInBackground, and that is reported as an error.
     */
    public DeleteFileTask(CancelController controller, File fule, TaskCallback<File> listener, boolean isHomeSpace) {
        super(controller);
        this.file = fule;
        this.listener = listener;
        this.isHomeSpace=isHomeSpace;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
        if(!isHomeSpace){
        	CommonUtils.reportUserAction("fileManageDeleteFile",null);
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
        	ensureServiceForMode(isHomeSpace);
            mPlatformService.deleteFileById(file.id);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // An error already stored takes precedence over the cancellation exception, and both reach
        // the listener through onError.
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
                listener.onPostExecute(file);
            }
        }
    }
}
