/*
 * Fetches a list of photo covers in the background for a file name, path and time type taken from
 * a CoverFileQuery. It uses ensurePlatformService rather than a space-specific service. The
 * listener receives the PhotoCoverList through onPostExecute, or onError if the request failed or
 * the task was cancelled.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.CoverFileQuery;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

/**
 * 查询照片封面列表
 */
public class PhotoCoverListTask extends NetworkAsyncTask<Void, Void, PhotoCoverList> {

    private TaskCallback<PhotoCoverList> listener;
    private CoverFileQuery params;
    private Exception exception;

    public PhotoCoverListTask(CancelController controller, CoverFileQuery params, TaskCallback<PhotoCoverList> listener) {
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
    protected PhotoCoverList doInBackground(Void... args) {
        PhotoCoverList coverList = null;
        try {
            ensurePlatformService();
            // Any exception here leaves coverList null and is stored, so deliverResult later
            // reports onError rather than a null result.
            coverList = mPlatformService.listPhotoCovers(params.fileName, params.filePath, params.timeType);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return coverList;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            exception = new CancellationException("user cancel the task");
        }
        // A stored failure wins over cancellation, and either one is sent through onError.
        deliverResult(null);
    }

    @Override
    protected void onPostExecute(PhotoCoverList result) {
        deliverResult(result);
    }

    protected void deliverResult(PhotoCoverList result) {
        if (exception != null) {
            if (listener != null) {
                listener.onError(exception);
            }
        } else {
            if (listener != null) {
                listener.onPostExecute(result);
            }
        }
    }

}
