/*
 * Fetches the details of one folder by id in the background, choosing the service for the home or
 * regular space. The listener is notified before the request starts. It receives the Folder
 * through onPostExecute, or onError if the request failed or the task was cancelled.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class FolderInfoTask extends NetworkAsyncTask<Void, Void, Folder> {

    private long folderId;
    private TaskCallback<Folder> listener;
    private Exception exception;
    private boolean isHomeSpace;

    public FolderInfoTask(CancelController controller, long folderId, TaskCallback<Folder> listener, boolean isHomeSpace) {
        super(controller);
        this.folderId = folderId;
        this.listener = listener;
        this.isHomeSpace=isHomeSpace;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Folder doInBackground(Void... args) {
        Folder folder = null;
        try {
        	// Choosing the service inside the try means a failure here is reported through onError
        	// like a failed request.
        	ensureServiceForMode(isHomeSpace);
            // The cast fixes which getFolder signature the null argument binds to.
            folder = mPlatformService.getFolder(folderId, (String) null);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return folder;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            exception = new CancellationException("user cancel the task");
        }
        // A stored failure wins over cancellation, so onError reports the request's own exception
        // when there is one.
        deliverFolder(null);
    }

    @Override
    protected void onPostExecute(Folder result) {
        deliverFolder(result);
    }

    protected void deliverFolder(Folder folder) {
        if (exception != null) {
            if (listener != null) {
                listener.onError(exception);
            }
        } else {
            if (listener != null) {
                listener.onPostExecute(folder);
            }
        }
    }
}
