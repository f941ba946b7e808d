/*
 * Runs one paged anime-list query in the background and reports it to an optional callback.
 * onPreExecute is called before the start, then onError or onPostExecute is called from
 * deliverResult. Failures and cancellation are both stored in the error field, which takes
 * priority over any result.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;

import java.util.concurrent.CancellationException;

public class AnimeListTask extends NetworkAsyncTask<Void,Void,FileSyncResult> {

    private TaskCallback<FileSyncResult> callback;
    private Exception error;
    private FamilyQuery params;


    public AnimeListTask(CancelController cancel,FamilyQuery query,TaskCallback<FileSyncResult> callback) {
        super(cancel);
        this.callback = callback;
        this.params = query;
    }

    @Override
    protected FileSyncResult doInBackground(Void... params) {
        // The varargs parameter shadows the query field, so queryInBackground reads the query
        // through this.params.
        return queryInBackground(params);
    }

    @Override
    protected void onPostExecute(FileSyncResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        if ( callback != null ) {
            callback.onPreExecute();
        }
    }

    protected FileSyncResult queryInBackground(Void... params) {
        // The family id comes from the current session, not from the query's familyId field.
        long familyId = FamilySessionManager.getInstance().getFamilyId();
        try {
            ensureFamilyApi();
            // ensureFamilyApi is called before familyApi is used. An exception from either call
            // becomes the error, and null is returned.
            return familyApi.queryAnimeList(familyId,this.params.shareId,this.params.ascending,this.params.page,this.params.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // A failure already caught in the background is kept in preference to the generic
        // cancellation error.
        if ( this.error == null ) {
            this.error = new CancellationException("user cancel the task");
        }
        deliverResult(null);
    }

    protected void deliverResult(FileSyncResult result) {
        // A null result with no error still goes to onPostExecute as null.
        if ( error != null ) {
            if ( callback != null ) {
                callback.onError(error);
            }
        } else {
            if ( callback != null ) {
                callback.onPostExecute(result);
            }
        }
    }
}
