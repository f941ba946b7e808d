/*
 * Restores a single file in a family space on a background pool and calls the callback once the
 * service call returns without throwing. Each execute call builds a fresh anonymous task over the
 * captured ids and callback and starts it on a pool shared by all instances. On failure the stack
 * trace is printed and the callback is not called, so callers get no failure signal.
 */
package com.cn21.ecloud.family.task;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.ExecutorService;

public class FamilyOperation {

    /**
     * Replaced on each execute call; earlier tasks are not stopped.
     */
    private Cancelable task;

    private static final ExecutorService executor = ThreadPools.createDefaultPool();

    public void execute(final long familyId, final long fileId, final Callback2 callback) {
        task = new BackgroundTask<Void, Void, Void>() {

            private Exception error;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    SessionInfo info = FamilySessionManager.getInstance().getSession();
                    FamilyService service = ServicePool.getInstance().acquireFamilyService(info);
                    // Nothing is returned; success is known only from the absence of an exception.
                    service.restoreFile(familyId, fileId);
                    return null;
                } catch (Exception e) {
                    // The error is kept so that onPostExecute does not report a failure as done.
                    this.error = e;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs only after success; callback must not be null.
                if (error == null) {
                    callback.onDone();
                }
            }
        }.executeOnExecutor(executor);
    }

    public interface Callback2 {
        public void onDone();
    }
}
