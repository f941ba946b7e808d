/*
 * Fetches one page of the family's operation log and passes it to a listener; the page starts from
 * a sequence value and uses a page size and an order code. load creates a fresh inner Task per
 * call and runs it on a static pool shared across instances. The task reads the current family
 * session and calls queryOperationLog. Its onPostExecute sends a non-null page to onLoaded and
 * otherwise calls onError with the stored exception. The task field holds only the newest task;
 * earlier ones keep running.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DynamicPage;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.ExecutorService;

public class DynamicPageLoader {

    private Cancelable task;

    private PageListener listener;

    /**
     * One pool per class, shared by every DynamicPageLoader instance.
     */
    private static final ExecutorService executor = ThreadPools.createDefaultPool();

    public DynamicPageLoader(PageListener listener) {
        this.listener = listener;
    }

    private class Task extends BackgroundTask<Void, Void, DynamicPage> {

        private long familyId;
        private long sequence;
        private int pageSize;
        private int orderBy;

        /**
         * Remains null unless the query throws.
         */
        private Exception error;

        public Task(long familyId,long sequence, int pageSize, int orderBy) {
            super();
            this.familyId = familyId;
            this.sequence = sequence;
            this.pageSize = pageSize;
            this.orderBy = orderBy;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected DynamicPage loadInBackground(Void... params) {
            try {
                SessionInfo info = FamilySessionManager.getInstance().getSession();
                FamilyService service = ServicePool.getInstance().acquireFamilyService(info);
                // Sequence and orderBy pass through unchanged; the service decides what they mean.
                DynamicPage result = service.queryOperationLog(familyId, sequence, pageSize, orderBy);
                if ( result != null ) {
                    // An exception from this log line, like one from the calls above, is caught
                    // below and reported through onError.
                    Logger2.info("Dynamic11","获取家庭云动态成功\n动态总数：" + result.amount+"\n");
                }
                return result;
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
                return null;
            }
        }

        protected void deliverResult(DynamicPage result) {
            if ( result != null ) {
                if ( listener != null ) {
                    listener.onLoaded(result);
                }
            } else {
                // This branch also covers a null page returned without an exception, in which case
                // onError receives null.
                if ( listener != null ) {
                    Logger2.info("Dynamic11", "获取家庭云动态异常\n");
                    listener.onError(error);
                }
            }
        }

        @Override
        protected DynamicPage doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(DynamicPage result) {
            deliverResult(result);
        }
    }


    public void load(long familyId,long sequence,int pageSize,int orderBy) {
        task = new Task(familyId,sequence,pageSize,orderBy).executeOnExecutor(executor);
    }

    public interface PageListener {

        void onLoaded(DynamicPage result);

        void onError(Exception e);
    }
}
