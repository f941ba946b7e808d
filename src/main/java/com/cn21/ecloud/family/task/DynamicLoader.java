/*
 * Loads one page of a family folder's file list and hands it to a listener. Each load call builds
 * a new inner Task and starts it on an executor shared by every DynamicLoader. The task fetches
 * through the current family session, and its onPostExecute routes the outcome through
 * deliverResult: a non-null page goes to onLoaded, anything else to onError. The field keeps only
 * the last started task, and a later load replaces it without stopping the earlier one.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.ExecutorService;

public class DynamicLoader {

    private Cancelable task;

    private DynamicListener listener;

    /**
     * Static, so all DynamicLoader instances queue their work on the one pool.
     */
    private static final ExecutorService executor = ThreadPools.createDefaultPool();

    public DynamicLoader(DynamicListener listener) {
        this.listener = listener;
    }

    private class Task extends BackgroundTask<Void,Void,FileDynamic2> {

        private long familyId;
        private long folderId;
        private int pageIndex;
        private int pageSize;

        /**
         * Set only when the query throws; deliverResult reads it on the failure path.
         */
        private Exception error;

        public Task(long familyId,long folderId, int pageIndex, int pageSize) {
            super();
            this.familyId = familyId;
            this.folderId = folderId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected FileDynamic2 loadInBackground(Void... params) {
            try {
                // Any exception from getting the service, running the query or the log line below
                // is caught and becomes the error.
                SessionInfo info = FamilySessionManager.getInstance().getSession();
                FamilyService service = ServicePool.getInstance().acquireFamilyService(info);
                FileDynamic2 result = service.queryFileList(familyId,folderId,pageIndex,pageSize);
                if ( result != null ) {
                    Logger2.info("Dynamic11", "网络访问，动态文件总数：" + result.filedynamicList.size());
                }
                return result;
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                return null;
            }
        }

        protected void deliverResult(FileDynamic2 result) {
            // A query that returns null without throwing still reaches onError, with a null
            // exception.
            if ( result != null ) {
                if ( listener != null ) {
                    listener.onLoaded(result);
                }
            } else {
                if ( listener != null ) {
                    Logger2.info("Dynamic11", "获取家庭云动态异常\n");
                    listener.onError(error);
                }
            }
        }

        @Override
        protected FileDynamic2 doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(FileDynamic2 resultTaskResult) {
            deliverResult(resultTaskResult);
        }
    }

    public void load(long familyId,long folderId, int pageIndex, int pageSize) {
        task = new Task(familyId,folderId,pageIndex,pageSize).executeOnExecutor(executor);
    }

    public interface DynamicListener {

        void onLoaded(FileDynamic2 result);

        void onError(Exception e);
    }
}
