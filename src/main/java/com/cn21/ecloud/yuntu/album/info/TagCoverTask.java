/*
 * Loads one page of tag covers in the background and reports it through a TaskCallback. The page
 * is selected by bigClassId, pageSize and timestamp from TagCoverParams. Exceptions are captured
 * instead of thrown. onPostExecute, also invoked by onCancelled, sends the callback either onError
 * or the list.
 */
package com.cn21.ecloud.yuntu.album.info;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.yuntu.task.BaseTask;

import java.util.concurrent.CancellationException;

public class TagCoverTask extends BaseTask<Void, Void, TagCoverList> {

    private TaskCallback<TagCoverList> callback;
    /**
     * Filled on a failed request or by onCancelled. When set, onPostExecute reports it instead of
     * the result.
     */
    private Exception exception;
    private TagCoverParams params;

    public TagCoverTask(CancelController client, TagCoverParams params, TaskCallback<TagCoverList> callback) {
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
    protected TagCoverList doInBackground(Void... params) {
        // Taken from the session when the task executes, not when it is created.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        TagCoverList result = null;
        try {
            // Must run before photoService is used, and sits in the try so its failures become
            // onError.
            prepareService();
            // this.params is the field, since the varargs parameter params shadows it. The
            // timestamp is passed on as the raw string.
            result = photoService.getTagCoverList(familyId, this.params.bigClassId, this.params.pageSize, this.params.timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            // Keeps any background failure instead of replacing it with the cancellation.
            exception = new CancellationException("user cancel the task");
        }

        // Lets a cancelled task end through the normal path, with exactly one onError on a
        // non-null callback.
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(TagCoverList result) {
        if (exception != null) {
            if (callback != null) {
                callback.onError(exception);
            }
        } else {
            if (callback != null) {
                // A null list without an exception is still delivered through onPostExecute.
                callback.onPostExecute(result);
            }
        }
    }
}
