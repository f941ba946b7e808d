/*
 * Hands out service implementations and reuses pooled ones. Each obtain method tries its pool's
 * acquire first. On null it builds a new implementation bound to the given Session and the stored
 * executor; otherwise it rebinds the reused instance to the new Session. The release methods put
 * instances back. setExecutor must run before the first obtain, because the executor is applied
 * only when an instance is created.
 */
package com.cn21.ecloud.netapi;

import com.cn21.common.log.Logger2;
import com.cn21.pool.ObjectPool;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.netapi.impl.FileDownloader;
import com.cn21.ecloud.netapi.impl.FrontendServiceImpl;
import com.cn21.ecloud.netapi.impl.FileApiImpl;
import com.cn21.ecloud.netapi.impl.UploadServiceAgent;

import java.util.concurrent.Executor;

public final class ServicePool {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final ServicePool INSTANCE = new ServicePool();
    /**
     * Stays null until setExecutor is called. Services created before then get null. A reused
     * service keeps the executor it got at creation, even if setExecutor has since changed this
     * field.
     */
    private Executor executor;
    /**
     * One pool per service type, each constructed with the argument 1. The obtain methods below
     * check acquire's result for null.
     */
    private ObjectPool<DownloadService> downloadServicePool = new ObjectPool<>(1);
    private ObjectPool<FrontendService> frontendServicePool = new ObjectPool<>(1);
    private ObjectPool<PlatformService> platformServicePool = new ObjectPool<>(1);
    private ObjectPool<UploadService> uploadServicePool = new ObjectPool<>(1);

    public static final ServicePool getInstance() {
        return INSTANCE;
    }

    public final void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public final FrontendService obtainFrontendService() {
        // The cast requires this pool to hold only FrontendServiceImpl objects; any other class
        // would throw ClassCastException here.
        FrontendServiceImpl impl = (FrontendServiceImpl) this.frontendServicePool.acquire();
        if (impl == null) {
            impl = new FrontendServiceImpl();
            impl.setExecutor(this.executor);
            Logger2.debug(getClass().getSimpleName(), "Create new FrontendService:" + impl.toString());
        } else {
            Logger2.debug(getClass().getSimpleName(), "Reuse FrontendService:" + impl.toString());
        }
        return impl;
    }

    /**
     * session must be non-null, because session.getAccount() runs before the pool is even touched.
     */
    public final PlatformService obtainPlatformService(Session session) {
        // Only the account is logged; the session key and secret stay out of the log
        Logger2.info("TAG", "Session\n" + session.getAccount());
        FileApiImpl impl = (FileApiImpl) this.platformServicePool.acquire();
        if (impl == null) {
            // The new FileApiImpl wraps a CloudApiImpl built from the same Session.
            CloudApiImpl cloudApiImpl = new CloudApiImpl(session);
            impl = new FileApiImpl(session, cloudApiImpl);
            impl.setExecutor(this.executor);
            Logger2.debug(getClass().getSimpleName(), "Create new PlatformService:" + impl.toString());
        } else {
            Logger2.debug(getClass().getSimpleName(), "Reuse PlatformService:" + impl.toString());
            // Rebinds the reused instance so its calls run under the caller's Session rather than
            // the previous holder's.
            impl.setSession(session);
        }
        return impl;
    }

    public final void releasePlatformService(PlatformService platformService) {
        Logger2.debug(getClass().getSimpleName(), "Release PlatformService:" + platformService.toString());
        // platformService must be non-null, because toString() is called on it before release. The
        // other release methods have the same precondition.
        this.platformServicePool.release(platformService);
    }

    public final UploadService obtainUploadService(Session session) {
        // The pool must hold only UploadServiceAgent instances, or this cast throws
        // ClassCastException.
        UploadServiceAgent uploadServiceAgent = (UploadServiceAgent) this.uploadServicePool.acquire();
        if (uploadServiceAgent == null) {
            uploadServiceAgent = new UploadServiceAgent(session);
            uploadServiceAgent.setExecutor(this.executor);
            Logger2.debug(getClass().getSimpleName(), "Create new UploadService:" + uploadServiceAgent.toString());
        } else {
            Logger2.debug(getClass().getSimpleName(), "Reuse UploadService:" + uploadServiceAgent.toString());
            // Upload reuse rebinds through resetSession, where the platform and download paths use
            // setSession.
            uploadServiceAgent.resetSession(session);
        }
        return uploadServiceAgent;
    }

    public final void releaseUploadService(UploadService uploadService) {
        Logger2.debug(getClass().getSimpleName(), "Release UploadService:" + uploadService.toString());
        this.uploadServicePool.release(uploadService);
    }

    public final DownloadService obtainDownloadService(Session session) {
        // As with the other pools, acquire's result is cast, here to FileDownloader.
        FileDownloader fileDownloader = (FileDownloader) this.downloadServicePool.acquire();
        if (fileDownloader == null) {
            fileDownloader = new FileDownloader(session);
            fileDownloader.setExecutor(this.executor);
            Logger2.debug(getClass().getSimpleName(), "Create new DownloadService:" + fileDownloader.toString());
        } else {
            Logger2.debug(getClass().getSimpleName(), "Reuse DownloadService:" + fileDownloader.toString());
            fileDownloader.setSession(session);
        }
        return fileDownloader;
    }

    public final void releaseDownloadService(DownloadService downloadService) {
        Logger2.debug(getClass().getSimpleName(), "Release DownloadService:" + downloadService.toString());
        this.downloadServicePool.release(downloadService);
    }
}
