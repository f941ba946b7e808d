/*
 * Renames a cloud file in the background and reports a File carrying the new name. outside home
 * space, the action is logged before the request. The service is chosen by space, the rename is
 * issued, and a File with the id and new name is built only after the call returns. The listener
 * gets that File through onPostExecute, or onError after a failure or cancellation.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class RenameFileTask extends NetworkAsyncTask<Void, Void, File> {

    private long fileId;
    private String newName;
    private TaskCallback<File> listener;
    private Exception exception;
    private boolean isHomeSpace;

    public RenameFileTask(CancelController controller, long fileId, String newName, TaskCallback<File> listener, boolean isHomeSpace) {
        super(controller);
        this.fileId = fileId;
        this.newName = newName;
        this.listener = listener;
        this.isHomeSpace=isHomeSpace;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
        // Logged before the request, so the action is recorded even if the rename later fails.
        if(!isHomeSpace){
        	CommonUtils.reportUserAction("fileManageRenameFile",null);
        }
    }

    @Override
    protected File doInBackground(Void... args) {
        File file = null;
        try {
        	ensureServiceForMode(isHomeSpace);
            mPlatformService.renameFile(fileId, newName, null);
            // The returned File is built locally from the id and new name only, after the rename
            // returns; its other fields keep their defaults rather than coming from the server.
            file = new File();
            file.id = fileId;
            file.name = newName;
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return file;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            exception = new CancellationException("user cancel the task");
        }
        // A stored failure wins over cancellation, and either one reaches the listener through
        // onError.
        deliverFile(null);
    }

    @Override
    protected void onPostExecute(File result) {
        deliverFile(result);
    }

    protected void deliverFile(File file) {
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
