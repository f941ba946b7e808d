/*
 * Base for background network tasks that fetch service clients on demand from session-bound pools
 * and hand them back when the task ends. Subclasses call an ensure method from their background
 * work before using the matching field. Each ensure method first throws CancellationException if
 * the task was cancelled, then fails with ECloudResponseException if no usable session exists. The
 * service fields are shared by the worker thread and callers of cancel(), so every access holds
 * the task's monitor. cancel() interrupts the clients in use, while finish() returns pooled
 * clients according to their concrete type and clears the fields.
 */
package com.cn21.ecloud.utils;

import com.cn21.common.log.AutoCancelTask;
import com.cn21.common.log.CancelController;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.contacts.api.task.ContactTask;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.netapi.impl.FamilyApiClient;
import com.cn21.ecloud.netapi.impl.FileDownloader;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.GatewayService;

import java.util.concurrent.CancellationException;

/**
 * 基于AsyncTask的网络请求，提供基础方法，例如样例服务{@link #ensurePlatformService()}避免重复创建<p/>
 * 描述：<p/>
 * 1. 网络请求服务将在{@link #finish(Object)}时自动回收<p/>
 * 2. 支持主Activity关联<p/>
 */
public abstract class NetworkAsyncTask<Params, Progress, Result> extends AutoCancelTask<Params, Progress, Result> {
    /**
     * Each field is filled by its ensure method; mUploadService and contactsApi have no ensure
     * method here, so a subclass must assign them.
     */
    protected GatewayService shareApi;
    protected DownloadService platformApi;
    protected PlatformService mPlatformService;
    protected UploadService mUploadService;
    protected ContactTask contactsApi;
    protected FamilyService familyApi;

    public NetworkAsyncTask(CancelController canceller) {
        super(canceller);
    }

    /**
     * Ties the task to the activity's auto-cancel controller, so that controller can cancel the
     * task along with the activity.
     */
    public NetworkAsyncTask(BaseActivity activity) {
        super(activity.getAutoCancelController());
    }

    /**
     * The default body returns null; subclasses override it with their real work.
     */
    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    protected synchronized void ensurePlatformService() throws CancellationException, ECloudResponseException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        // Returning early keeps a single pooled instance per task across repeated calls.
        if (mPlatformService != null) {
            return;
        }
        Session session = SessionManager.getInstance().getSession();
        // A missing or unavailable session both lead to error code 9.
        if (session == null || !session.isAvailable()) {
            throw new ECloudResponseException(9, "Session not available!");
        }
        mPlatformService = ServicePool.getInstance().obtainPlatformService(session);
    }

    /**
     * In family mode this builds an ActionReportApiImpl directly rather than taking one from the
     * pool, and it replaces any existing mPlatformService. If the family session is missing or
     * unavailable, nothing is assigned and no exception is thrown. Otherwise it behaves like
     * ensurePlatformService().
     */
    protected synchronized void ensureServiceForMode(boolean isFamilyMode) throws CancellationException, ECloudResponseException {
        if (isFamilyMode) {
            SessionInfo session = FamilySessionManager.getInstance().getSession();
            if (session != null && session.isAvailable()) {
                mPlatformService = new ActionReportApiImpl(session);
            }
        } else {
            ensurePlatformService();
        }
    }

    protected synchronized void ensureShareApi(String groupNumber) throws CancellationException, ECloudResponseException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        // Only the first call's groupNumber counts; later calls return early even if they pass a
        // different group.
        if (shareApi != null) {
            return;
        }
        shareApi = com.cn21.sdk.family.netapi.service.ServicePool.getInstance().acquireGatewayService(groupNumber);
    }

    /**
     * Acquires a family service on every call that passes the checks, replacing any earlier
     * reference held in familyApi.
     */
    protected synchronized void ensureFamilyApi() throws CancellationException, ECloudResponseException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        SessionInfo session = FamilySessionManager.getInstance().getSession();
        if (session == null || !session.isAvailable()) {
            throw new ECloudResponseException(9, "Family Session not available!");
        }
        familyApi = com.cn21.sdk.family.netapi.service.ServicePool.getInstance().acquireFamilyService(session);
    }

    /**
     * Same pattern as ensurePlatformService(), but for the download client held in platformApi.
     */
    protected synchronized void ensurePlatformApi() throws CancellationException, ECloudResponseException {
        if (isCancelled()) {
            throw new CancellationException();
        }
        if (platformApi != null) {
            return;
        }
        Session session = SessionManager.getInstance().getSession();
        if (session == null || !session.isAvailable()) {
            throw new ECloudResponseException(9, "Session not available!");
        }
        platformApi = ServicePool.getInstance().obtainDownloadService(session);
    }

    @Override
    protected void finish(Result result) {
        // The superclass finishes first, and only then are the clients released.
        super.finish(result);
        releaseServices();
    }

    /**
     * Recycles or cancels every client that is set, under the same lock as the ensure methods. The
     * fields are left non-null, so releaseServices() can still return them when the task finishes.
     */
    @Override
    public void cancel() {
        super.cancel();
        synchronized (this) {
            if (mPlatformService != null) {
                mPlatformService.recycle();
            }
            if (mUploadService != null) {
                mUploadService.recycle();
            }
            if (platformApi != null) {
                platformApi.recycle();
            }
            if (contactsApi != null) {
                contactsApi.cancel();
            }
            if (familyApi != null) {
                familyApi.cancel();
            }
            if (shareApi != null) {
                shareApi.cancel();
            }
        }
    }

    private void releaseServices() {
        synchronized (this) {
            if (mPlatformService != null) {
                // How a client is returned depends on its type: CloudApiImpl goes back to
                // ServicePool, while ActionReportApiImpl, created in ensureServiceForMode,
                // releases itself. Clients of any other type are simply dropped.
                if (mPlatformService instanceof CloudApiImpl) {
                    ServicePool.getInstance().releasePlatformService(mPlatformService);
                } else if (mPlatformService instanceof ActionReportApiImpl) {
                    ((ActionReportApiImpl) mPlatformService).release();
                }
                mPlatformService = null;
            }
            if (mUploadService != null) {
                ServicePool.getInstance().releaseUploadService(mUploadService);
                mUploadService = null;
            }
            if (platformApi != null) {
                // FileDownloader instances go back to the pool, and FamilyApiClient instances
                // release themselves.
                if (platformApi instanceof FileDownloader) {
                    ServicePool.getInstance().releaseDownloadService(platformApi);
                } else if (platformApi instanceof FamilyApiClient) {
                    ((FamilyApiClient) platformApi).release();
                }
                platformApi = null;
            }
            // contactsApi is only dropped, not released; familyApi and shareApi are left untouched
            // here.
            if (contactsApi != null) {
                contactsApi = null;
            }
        }
    }
}
