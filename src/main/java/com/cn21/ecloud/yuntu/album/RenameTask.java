/*
 * Sends a single tag rename to the photo service in the background and reports the BaseResult
 * through a TaskCallback. The callback hears onPreExecute first. Any failure during the request is
 * kept in the exception field. The task ends with either onError or onPostExecute, whether it
 * completes or is cancelled.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.cn21.ecloud.yuntu.task.BaseTask;

import java.util.concurrent.CancellationException;

public class RenameTask extends BaseTask<Void, Void, BaseResult> {

    private TaskCallback<BaseResult> callback;
    /**
     * Written by doInBackground on failure or by onCancelled, and checked first in onPostExecute.
     */
    private Exception exception;
    private RenameParams params;

    public RenameTask(CancelController client, RenameParams params, TaskCallback<BaseResult> callback) {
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
    protected BaseResult doInBackground(Void... params) {
        // The family id comes from the session at run time, not at construction.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        BaseResult result = null;
        try {
            // Has to run before photoService is touched, and it is inside the try so a failure
            // there is reported through onError.
            prepareService();
            // The rename always uses the human tag type. this.params is needed because the varargs
            // parameter shadows the field.
            result = photoService.renameTag(familyId,
                    ApiConstants2.humanTag,
                    this.params.classId, this.params.newName);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            // Keeps any background failure so that it, not the cancellation, is what the callback
            // sees.
            exception = new CancellationException("user cancel the task");
        }

        // Sends cancellation through onPostExecute so the callback always receives a final
        // onError.
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        if (exception != null) {
            if (callback != null) {
                callback.onError(exception);
            }
        } else {
            if (callback != null) {
                // A null BaseResult with no exception is still reported as success.
                callback.onPostExecute(result);
            }
        }
    }
}
