/*
 * Process-wide entry point: init records the app key and secret in AppConfig and the application
 * context in SessionHolder, and the obtain and get methods hand out service objects. Platform,
 * upload and download services come from single-slot ObjectPools. An idle object is reused and
 * rebound to the caller's AccountSession through setSession; otherwise a new one is built with
 * that session. Each obtain call first copies the session's non-empty user name into
 * SessionHolder.loginInfo, replacing the previous login.
 */
package com.cn21.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.sdk.log.Logger2;
import com.cn21.sdk.util.pool.ObjectPool;
import com.cn21.sdk.model.LoginInfo;
import com.cn21.sdk.request.AuthServiceFactory;
import com.cn21.sdk.request.DownloadServiceImpl;
import com.cn21.sdk.request.FileApi;
import com.cn21.sdk.request.FileUploader;
import com.cn21.sdk.request.FrontendServiceImpl;

/**
 * 服务管理，提供系统初始化和版本信息
 */
public final class ServiceManager
{	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final ServiceManager instance = new ServiceManager();
	
	public static final ServiceManager getInstance()
	{
		return instance;
	}
	
	public void init( Context context, 
					  String appKey, 
					  String appSecret )
	{
		AppConfig.appKey = appKey;
		AppConfig.appSecret = appSecret;
		// Stores the application context rather than the one passed in, so an Activity passed here
		// is not kept in the static field.
		SessionHolder.mContext = context.getApplicationContext();		
	}
	
	public void setLoginName(String loginName){
	    // Empty or null names are ignored, which leaves any earlier login in place.
	    if(TextUtils.isEmpty(loginName)){
	        return ;
	    }
	    LoginInfo loginInfo = new LoginInfo();
	    loginInfo.loginName = loginName;
	    SessionHolder.loginInfo = loginInfo;
	}
	
	// for Session Object Pool
	private ObjectPool<FrontendService> frontendPool = new ObjectPool<FrontendService>(1);
	private ObjectPool<FrontendService> frontendBackupPool = new ObjectPool<FrontendService>(1);
	private ObjectPool<PlatformService> platformPool = new ObjectPool<PlatformService>(1);
	private ObjectPool<UploadService> uploadPool = new ObjectPool<UploadService>(1);
	private ObjectPool<DownloadService> downloadPool = new ObjectPool<DownloadService>(1);
	
	public final AuthService getAuthService()
	{
		return AuthServiceFactory.getInstance();
	}
	
	public final FrontendService getFrontendService()
	{
		// The cast assumes frontendPool only ever holds FrontendServiceImpl objects; a null result
		// means nothing is idle, so a new one is built.
		FrontendServiceImpl frontendOjb = (FrontendServiceImpl) frontendPool.acquire();
		if ( frontendOjb == null )
		{
			frontendOjb = new FrontendServiceImpl();
			Logger2.debug(this.getClass().getSimpleName(), "Create new FrontendService:" + frontendOjb.toString());
		} 
		else
		{
			Logger2.debug(this.getClass().getSimpleName(), "Reuse FrontendService:" + frontendOjb.toString());
		}
		return frontendOjb;
	}
	
	public final PlatformService obtainPlatformService( AccountSession session)
	{	
		applyLoginInfo(session);
		FileApi platOjb = (FileApi) platformPool.acquire();
		if ( platOjb == null )
		{
			platOjb = new FileApi(session);
			Logger2.debug(this.getClass().getSimpleName(), "Create new PlatformService:" + platOjb.toString());
		} 
		else
		{
			Logger2.debug(this.getClass().getSimpleName(), "Reuse PlatformService:" + platOjb.toString());
			// A reused object still carries the session of its last user, so it is rebound here
			// before being returned.
			platOjb.setSession(session);
		}
		return platOjb;
	}
	
	private void applyLoginInfo(AccountSession session){
	    if(session==null || TextUtils.isEmpty(session.getName())){
	        return ;
	    }
	    LoginInfo loginInfo = new LoginInfo();
	    loginInfo.loginName = session.getName();
	    SessionHolder.loginInfo = loginInfo;
	}
	
	public final UploadService obtainUploadService( AccountSession session)
	{
		applyLoginInfo(session);
		FileUploader uploadOjb = (FileUploader) uploadPool.acquire();
		if ( uploadOjb == null )
		{
			uploadOjb = new FileUploader(session);
			Logger2.debug(this.getClass().getSimpleName(), "Create new UploadService:" + uploadOjb.toString());
		} 
		else
		{
			Logger2.debug(this.getClass().getSimpleName(), "Reuse UploadService:" + uploadOjb.toString());
			uploadOjb.setSession(session);
		}
		return uploadOjb;
	}
	
	public final void releaseUploadService( UploadService uploadSrv )
	{
		Logger2.debug(this.getClass().getSimpleName(), "Release UploadService:" + uploadSrv.toString());
		// With maxIdle 1 the pool keeps one idle uploader. Releasing while one is already idle
		// drops the extra object, and releasing the same object twice stores it once.
		uploadPool.release(uploadSrv);
	}
	
	public final DownloadService obtainDownloadService( AccountSession session )
	{
		applyLoginInfo(session);
		// Objects released to this pool must be DownloadServiceImpl instances, or this cast throws
		// ClassCastException on the next obtain.
		DownloadServiceImpl downloadOjb = (DownloadServiceImpl) downloadPool.acquire();
		if ( downloadOjb == null )
		{
			downloadOjb = new DownloadServiceImpl(session);
			Logger2.debug(this.getClass().getSimpleName(), "Create new DownloadService:" + downloadOjb.toString());
		} 
		else
		{
			Logger2.debug(this.getClass().getSimpleName(), "Reuse DownloadService:" + downloadOjb.toString());
			downloadOjb.setSession(session);
		}
		return downloadOjb;
	}
	
	public final void releaseDownloadService( DownloadService downloadSrv )
	{
		Logger2.debug(this.getClass().getSimpleName(), "Release DownloadService:" + downloadSrv.toString());
		downloadPool.release(downloadSrv);
	}
}
