/*
 * Keeps cover-photo requests in a list and runs only the head entry through a PhotoCoverListTask
 * on the executor. The running entry is the one whose task field is non-null. CoverFileCallback
 * groups and caches a good result in CoverFileCache, hands it to the caller's callback, and then
 * calls releaseRequest. releaseRequest clears the task, removes the entry when it is done, and
 * starts the list head again.
 */
package com.cn21.ecloud.filemanage.api.impl;

import android.util.Log;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.bean.CoverFileDateBean;
import com.cn21.ecloud.cache.CoverFileCache;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.base.TaskCallbackWrapper;
import com.cn21.ecloud.filemanage.api.CoverFileLoader;
import com.cn21.ecloud.filemanage.api.CoverFileQuery;
import com.cn21.ecloud.filetask.PhotoCoverListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs cover-photo loads one at a time in arrival order. A request leaves the queue on
 * success or error; one with a null result stays at the head and starts again immediately.
 */
public class CoverFileLoaderAgent implements CoverFileLoader {

    private String            tag = "CoverFileLoaderAgent";

    /**
     * Waiting and running entries in arrival order; startNextRequest only ever starts index 0, so
     * the running entry is the head.
     */
    private final List<CoverFileRequest> pendingRequests = new ArrayList<>();
    private Executor mExecutor;
    private CancelController client;

    public CoverFileLoaderAgent(Executor executor, CancelController client) {
        this.mExecutor = executor;
        this.client = client;
    }

    @Override
    public void loadCoverFiles(CoverFileQuery query, TaskCallback<PhotoCoverList> callback) {
        // A query whose requestId is already queued or running is dropped, and its callback is
        // never called; for example, two calls with requestId 5 before the first one finishes
        // start only one task.
        CoverFileRequest currentRequest = findRequest(query.requestId);
        if (currentRequest != null) {
            return;
        }
        CoverFileRequest request = new CoverFileRequest();
        request.request = query;
        request.callback = callback;
        pendingRequests.add(request);
        // The new entry starts at once only when nothing is running; otherwise it waits until
        // releaseRequest moves the queue on.
        if (!hasRunningRequest()) {
            startNextRequest();
        }
    }

    private void startNextRequest() {
        if (pendingRequests.isEmpty()) {
            return;
        }
        CoverFileRequest request = pendingRequests.get(0);
        request.task = new PhotoCoverListTask(client, request.request,
                new CoverFileCallback(request.request, request.callback));
        request.task.executeOnExecutor(mExecutor);
    }

    /**
     * CoverFileCallback.onError passes true here, so errors remove the entry too; only a null
     * result leaves it in the list with its task cleared.
     */
    private void releaseRequest(int requestId, boolean success) {
        CoverFileRequest current = findRequest(requestId);
        if (current != null) {
            current.task = null;
            if (success) {
                Log.v("CoverFileLoaderAgent", "remove== " + current.request.fileName);
                pendingRequests.remove(current);
            }
        }
        if (!hasRunningRequest()) {
            startNextRequest();
        }
    }

    private CoverFileRequest findRequest(int requestId) {
        for (CoverFileRequest request : pendingRequests) {
            if (request.request.requestId == requestId) {
                return request;
            }
        }
        return null;
    }

    /**
     * At most one entry holds a task, because a task is started only after this scan returns
     * false.
     */
    private boolean hasRunningRequest() {
        for (CoverFileRequest request : pendingRequests) {
            if (request.task != null) {
                return true;
            }
        }
        return false;
    }

    private class CoverFileRequest {
        public CoverFileQuery request;

        public TaskCallback<PhotoCoverList> callback;

        public PhotoCoverListTask task;
    }

    /**
     * Wraps the caller's callback so the queue moves on after every outcome.
     */
    class CoverFileCallback extends TaskCallbackWrapper {

        CoverFileQuery request;

        public CoverFileCallback(CoverFileQuery request, TaskCallback<PhotoCoverList> callback) {
            super(callback);
            this.request = request;
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            // Passing true makes a failed request leave the queue instead of being started again.
            releaseRequest(request.requestId, true);
        }

        /**
         * Groups the cover files by timeType through CoverFileCache, then caches month groups for
         * 1 and year groups for 2; any other value groups the files but stores nothing.
         */
        public void saveCoverFiles(PhotoCoverList result) {
            Log.v("CoverFileLoaderAgent", "result== " + result);
            if (result != null) {
                if (result.coverFiles != null) {
                    List<CoverFileDateBean> beans = CoverFileCache.getInstance().groupByDate(
                            result.coverFiles, request.timeType);
                    if (request.timeType == 1L) {
                        CoverFileCache.getInstance().cacheMonthGroups(beans);
                    } else if (request.timeType == 2L) {
                        CoverFileCache.getInstance().cacheYearGroups(beans);
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Object o) {
            saveCoverFiles((PhotoCoverList) o);
            super.onPostExecute(o);
            releaseRequest(request.requestId, o != null);
        }
    }
}
