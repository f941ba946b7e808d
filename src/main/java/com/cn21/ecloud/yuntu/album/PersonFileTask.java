/*
 * Fetches a person-tagged picture list in the background, taking classId, offset and sortKey from
 * a CityFileParams. Failures are stored in the exception field instead of thrown. Completion and
 * cancellation both end in onPostExecute, which sends the callback either onError or the result.
 */
package com.cn21.ecloud.yuntu.album;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.yuntu.task.BaseTask;

import java.util.concurrent.CancellationException;

public class PersonFileTask extends BaseTask<Void, Void, PicFileList>{

    private TaskCallback<PicFileList> callback;
    /**
     * Filled by doInBackground when the request throws, or by onCancelled. Whenever it is set it
     * suppresses the result.
     */
    private Exception exception;
    private CityFileParams params;

    public PersonFileTask(CancelController client,CityFileParams params,TaskCallback<PicFileList> callback){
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
    protected PicFileList doInBackground(Void... params) {
        // The family id is taken from the session singleton at run time, so a session change
        // before execution affects the request.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        PicFileList result = null;
        try {
            // Must precede any use of photoService. Keeping it inside the try turns its failures
            // into onError reports.
            prepareService();
            // this.params names the field, since the varargs parameter params hides it. Only
            // classId, offset and sortKey are sent, with two nulls between them.
            result = photoService.getPicFileList(familyId,
                    ApiConstants2.humanTag,
                    this.params.classId,null,null,this.params.offset,
                    this.params.sortKey);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            // A CancellationException is only created when no background failure was recorded, so
            // an earlier error is what gets reported.
            exception = new CancellationException("user cancel the task");
        }

        // Reuses the completion path so a cancelled task still ends with exactly one onError call
        // on a non-null callback.
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(PicFileList result) {
        if (exception != null) {
            if(callback != null) {
                callback.onError(exception);
            }
        } else {
            if(callback != null) {
                // A null list from the service with no exception is delivered as a successful null
                // result.
                callback.onPostExecute(result);
            }
        }
    }
}
