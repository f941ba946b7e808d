/*
 * Fetches usage details for one folder in the current family and passes them to a listener.
 * loadStatus starts a new inner Task on a pool shared by all instances. The task reads the session
 * and the family id from the session manager and calls getFolderInfo. Its onPostExecute sends a
 * non-null result to onLoaded, and otherwise calls onError with the caught exception. That
 * exception is null if the call returned null without throwing.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.UsageStats;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.ExecutorService;

/**
 * 动态推送消息
 */
public class MessageStatusLoader {

    private Cancelable task;

    private StatusListener listener;

    /**
     * Static pool, so every loader instance queues its work on it.
     */
    private static final ExecutorService executor = ThreadPools.createDefaultPool();

    public MessageStatusLoader(StatusListener listener) {
        this.listener = listener;
    }
    private class Task extends BackgroundTask<Void,Void,UsageStats> {
        private long folderId;

        private Exception error;

        public Task(long folderId) {
            super();
            this.folderId = folderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected UsageStats loadInBackground(Void... params) {
            try {
                SessionInfo info = FamilySessionManager.getInstance().getSession();
                FamilyService service = ServicePool.getInstance().acquireFamilyService(info);
                // Only the folder id comes from the caller; the family id is read from the session
                // manager when the task runs.
                UsageStats result = service.getFolderInfo(FamilySessionManager.getInstance().getFamilyId(),folderId);
                if ( result != null ) {
                    Logger2.info("Dynamic11", "获取推送消息状态成功");
                }
                return result;
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                return null;
            }
        }

        /**
         * With no listener the outcome is dropped; with one, exactly one of onLoaded or onError is
         * called.
         */
        protected void deliverResult(UsageStats result) {
            if ( result != null ) {
                if ( listener != null ) {
                    listener.onLoaded(result);
                }
            } else {
                if ( listener != null ) {
                    Logger2.info("Dynamic11", "获取推送消息状态异常\n");
                    listener.onError(error);
                }
            }
        }

        @Override
        protected UsageStats doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(UsageStats result) {
            deliverResult(result);
        }
    }

    public void loadStatus(long folderId) {
        // The previous task reference is overwritten; nothing is cancelled.
        task = new Task(folderId).executeOnExecutor(executor);
    }

    public interface StatusListener {
        void onLoaded(UsageStats result);
        void onError(Exception e);
    }
}
