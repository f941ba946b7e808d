/*
 * Process-wide singleton that hands out reusable service objects, one ObjectPool per service type.
 * An acquire method takes an object from its pool or, when the pool returns null, builds a new
 * implementation with the executor stored here. A release method puts an object back for a later
 * acquire. Family and download services are rebound to the caller's SessionInfo when reused. init
 * stores the context and writes the session secret and token into static ApiConfig fields that
 * every service reads.
 */
package com.cn21.sdk.family.netapi.service;

import android.content.Context;

import com.cn21.sdk.log.Logger2;
import com.cn21.sdk.pool.ObjectPool;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.calls.AccountApiClient;
import com.cn21.sdk.family.netapi.calls.FamilyApiClient;
import com.cn21.sdk.family.netapi.calls.GatewayServiceImpl;
import com.cn21.sdk.family.netapi.calls.LoginGuardedFamilyApi;
import com.cn21.sdk.family.netapi.calls.RangeDownloader;

import java.util.concurrent.Executor;

public final class ServicePool {
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static final ServicePool instance 
		= new ServicePool();
	
	private ObjectPool<FrontService> frontServicePool;
	
	private ObjectPool<FamilyService> familyServicePool;

	private ObjectPool<GatewayService> gatewayServicePool;

	private ObjectPool<UploadService> uploadServicePool;
	
	private ObjectPool<DownloadService> downloadServicePool;
	
	private Executor executor;
	
	private Context mContext;
	
	/**
	 * Private, so the static instance is the only ServicePool. Each pool is built with the
	 * argument 1.
	 */
	private ServicePool() {
		frontServicePool = new ObjectPool<FrontService>(1);
		familyServicePool = new ObjectPool<FamilyService>(1);
		gatewayServicePool = new ObjectPool<GatewayService>(1);
		uploadServicePool = new ObjectPool<UploadService>(1);
		downloadServicePool = new ObjectPool<DownloadService>(1);
	}
	
	public static final ServicePool getInstance() {
		return instance;
	}
	
	/**
	 * 外部APP需要在启动的时候调用
	 * @param context
	 * @param sessionSecret
	 * @param token
	 */
	public void init(Context context, String sessionSecret, String token) {
		// Stored for getAppContext, which returns null until init has run.
		mContext = context;
		ApiConfig.sessionSecret = sessionSecret;
		ApiConfig.token = token;
	}
	
	public Context getAppContext() {
		return mContext;
	}
	
	/**
	 * Only services created after this call receive the new executor; instances already sitting in
	 * a pool keep the one they were built with.
	 */
	public final void setExecutor(Executor executor) {
		this.executor = executor;
	}
	
	public final FrontService acquireFrontService() {
		// The cast assumes the pool holds AccountApiClient objects; any other FrontService class
		// in it would throw ClassCastException here.
		AccountApiClient frontService = (AccountApiClient) frontServicePool.acquire();
		if (frontService == null) {
			frontService = new AccountApiClient();
			// If setExecutor was never called, null is passed.
			frontService.setExecutor(executor);
			Logger2.debug(getClass().getSimpleName(), "Create New FrontService:" + frontService.toString());
		} else {
			Logger2.debug(getClass().getSimpleName(), "Reuse FrontService:" + frontService.toString());
		}
		
		return frontService;
	}
	
	public final FamilyService acquireFamilyService(SessionInfo session) {
		// releaseFamilyService accepts any FamilyService, but this cast needs a
		// LoginGuardedFamilyApi. Releasing an object of another class makes the next acquire throw
		// ClassCastException.
		LoginGuardedFamilyApi familyService = (LoginGuardedFamilyApi) familyServicePool.acquire();
		if (familyService == null) {
			FamilyApiClient client = new FamilyApiClient(session);
			// The inner client and the guard wrapping it are both built with the same session.
			familyService = new LoginGuardedFamilyApi(session, client);
			familyService.setExecutor(executor);
			Logger2.debug(getClass().getSimpleName(), "Create new FamilyService:" + familyService.toString());
		} else {
			Logger2.debug(getClass().getSimpleName(), "Reuse FamilyService:" + familyService.toString());
			// Only the outer LoginGuardedFamilyApi is given the new session here; the
			// FamilyApiClient it was created with is not touched by this method.
			familyService.setSessionListener(session);
		}
		
		return familyService;
	}
	
	public final void releaseFamilyService(FamilyService familyService) {
		// toString runs before release, so a null argument throws NullPointerException and nothing
		// is returned to the pool.
		Logger2.debug(getClass().getSimpleName(), "Release FamilyService:" + familyService.toString());
		familyServicePool.release(familyService);
	}

	public final GatewayService acquireGatewayService(String secret) {
		GatewayServiceImpl gatewayService = (GatewayServiceImpl) gatewayServicePool.acquire();
		if (gatewayService == null) {
			// The secret is used only when creating an instance; a reused gateway service keeps
			// the secret it was built with, whatever this call passes.
			gatewayService = new GatewayServiceImpl(secret);
			gatewayService.setExecutor(executor);
			Logger2.debug(getClass().getSimpleName(), "Create New GatewayService:" + gatewayService.toString());
		} else {
			Logger2.debug(getClass().getSimpleName(), "Reuse GatewayService:" + gatewayService.toString());
		}
		return gatewayService;
	}
	
	public final void releaseUploadService(UploadService uploadService) {
		Logger2.debug(getClass().getSimpleName(), "Release UploadService:" + uploadService.toString());
		uploadServicePool.release(uploadService);
	}
	
	public final DownloadService acquireDownloadService(SessionInfo session) {
		RangeDownloader downloadService = (RangeDownloader) downloadServicePool.acquire();
		if (downloadService == null) {
			downloadService = new RangeDownloader(session);
			downloadService.setExecutor(executor);
			Logger2.debug(getClass().getSimpleName(), "Create New DownloadService:" + downloadService.toString());
		} else {
			Logger2.debug(getClass().getSimpleName(), "Reuse DownloadService:" + downloadService.toString());
			// Without this rebind, a reused downloader would keep the session of whichever caller
			// acquired it earlier.
			downloadService.setSession(session);
		}
		return downloadService;
	}
	
	public final void releaseDownloadService(DownloadService downloadService) {
		Logger2.debug(getClass().getSimpleName(), "Release DownloadService:" + downloadService.toString());
		downloadServicePool.release(downloadService);
	}
}
