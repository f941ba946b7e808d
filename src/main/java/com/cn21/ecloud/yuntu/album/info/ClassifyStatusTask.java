/*
 * Fetches the family's classification status in the background and reports it through a
 * TaskCallback. The request uses only the family id from the session. Failures are stored in the
 * exception field. onPostExecute, reached directly or through onCancelled, chooses between onError
 * and the result.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;
import com.cn21.ecloud.yuntu.task.BaseTask;

import java.util.concurrent.CancellationException;

public class ClassifyStatusTask extends BaseTask<Void, Void, ClassifyStatusInfo> {

    private TaskCallback<ClassifyStatusInfo> callback;
    /**
     * Set on failure or cancellation, and it overrides any result when the task finishes.
     */
    private Exception exception;
    private ClassifyParams params;

    public ClassifyStatusTask(CancelController client, ClassifyParams params, TaskCallback<ClassifyStatusInfo> callback) {
        super(client);
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected ClassifyStatusInfo doInBackground(Void... params) {
        // The family id is read at run time, so it is the only input to the request.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        ClassifyStatusInfo result = null;
        try {
            // Must come before photoService is used. Wrapping it in the try reports its failures
            // like request failures.
            prepareService();
            result = photoService.getClassifyStatus(familyId);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            // Only creates a CancellationException when no earlier failure was captured.
            exception = new CancellationException("user cancel the task");
        }

        // Routes cancellation into the common reporting path so the callback ends with onError.
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(ClassifyStatusInfo result) {
        if (exception != null) {
            if (callback != null) {
                callback.onError(exception);
            }
        } else {
            if (callback != null) {
                // A null status with no exception is reported as success.
                callback.onPostExecute(result);
            }
        }
    }
}
