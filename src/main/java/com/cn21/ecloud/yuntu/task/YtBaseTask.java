/*
 * Base for cancellable background tasks that call the smart-photo API. The constructor takes the
 * manager from ServiceFactory and throws if there is none. Subclasses call prepareApi on the
 * worker thread to get smartPhotoApi, cancel releases the manager, and onTaskFinished drops both
 * references. cancel, prepareApi and the cleanup lock on the task.
 */
package com.cn21.ecloud.yuntu.task;

import com.cn21.common.log.AutoCancelTask;
import com.cn21.common.log.CancelController;
import com.cn21.ecloud.smartphoto.netapi.SmartPhotoApi;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;
import com.cn21.ecloud.smartphoto.netapi.factory.ServiceFactory;
import com.cn21.ecloud.smartphoto.netapi.factory.SmartPhotoManager;

import java.util.concurrent.CancellationException;

public abstract class YtBaseTask<Params, Progress, Result> extends AutoCancelTask<Params, Progress, Result> {

    private SmartPhotoManager serviceManager;
    protected SmartPhotoApi smartPhotoApi;

    public YtBaseTask(CancelController autoCancelController) {
        super(autoCancelController);
        serviceManager = ServiceFactory.getService();
        if (serviceManager == null) {
            throw new NullPointerException("service manager is null");
        }
    }

    /**
     * 获取api
     * @throws CancellationException
     * @throws ApiException
     */
    protected synchronized void prepareApi()
            throws CancellationException, ApiException {
        // Checks for cancellation before fetching, so a task that was already cancelled never gets
        // an API instance.
        if (isCancelled()) {
            throw new CancellationException();
        }
        smartPhotoApi = serviceManager.getApi();
    }

    @Override
    protected void onTaskFinished() {
        super.onTaskFinished();
        // Nulling under the lock means a later cancel finds no manager and releases nothing.
        synchronized (this) {
            serviceManager = null;
            smartPhotoApi = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (this) {
            // The manager is null once the task has finished.
            if (serviceManager != null) {
                serviceManager.release();
            }
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
