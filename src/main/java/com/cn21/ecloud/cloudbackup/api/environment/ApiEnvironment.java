/*
 * Static holder for the app context, cloud credentials, SDK services, current sessions and
 * notifications used across the backup API. init must run first: it sets up the ServiceManager
 * with the secret's key pair and fetches the frontend and auth services. rebuildEnvironment then
 * obtains the session-bound platform, download and upload services from that manager and caches
 * the session, clearEnvironment drops the sessions, and resetTransferServices swaps the transfer
 * services for fresh ones. Per-user settings live in a preferences file named after the login name
 * stored in default preferences.
 */
package com.cn21.ecloud.cloudbackup.api.environment;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactSession;
import com.cn21.ecloud.cloudbackup.api.security.CloudSecret;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncNotification;
import com.cn21.ecloud.cloudbackup.api.util.SessionHelper;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AuthService;
import com.cn21.sdk.service.DownloadService;
import com.cn21.sdk.service.FrontendService;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.service.ServiceManager;
import com.cn21.sdk.service.UploadService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ApiEnvironment {
	
	private static final Logger LOGGER = LoggerFactory.getLogger();

	private static CloudSecret cloudSecret = null;

	private static boolean initialized = false;
	
	private static ServiceManager cloudServiceFactory = null;
	private static FrontendService cloudAuthService = null;
	private static PlatformService cloudCoreService = null;
	private static DownloadService cloudDownloadService = null;
	private static UploadService cloudUploadService = null;
	private static AuthService cloudReportService = null;
	/**
	 * Set by rebuildEnvironment; clearEnvironment nulls it but leaves the services obtained from
	 * it in place.
	 */
	private static AccountSession cloudSession = null;
	private static CloudContactSession cloudContactSession = null;
	private static Context appContext ;
	
	private static AutoSyncNotification autoSyncNotification;
	private static AutoSyncNotification autoBackupImageNotification;
	
	/**
	 * When no context was stored, reaches the running Application through the hidden
	 * ActivityThread class by reflection and caches its application context; any failure there is
	 * swallowed, so the result can still be null.
	 */
	public static Context getAppContext() {
		if (appContext == null) {
			try{
				Class<?> activityThread = LoggerFactory.class.getClassLoader().loadClass("android.app.ActivityThread");
				Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
				Object currentApplication = currentActivityThread.invoke(null);

				Method getApplication = activityThread.getDeclaredMethod("getApplication");
				Object getApplicationRet = getApplication.invoke(currentApplication);
				appContext = ((Application)getApplicationRet).getApplicationContext();
			}catch(Exception e){
			}
		}
		return appContext;
	}

	public static void init(Context context, CloudSecret cloudSecret) {
		// A repeated call is only logged; the rest still runs and replaces the secret, context and
		// services.
		if(initialized){
			LOGGER.debug("不能重复初始化SDK环境");
		}
		ApiEnvironment.cloudSecret = cloudSecret;
		appContext = context ;
		cloudServiceFactory = ServiceManager.getInstance() ;
		// Throws NullPointerException when cloudSecret is null, since its key and secret are read
		// here.
		cloudServiceFactory.init(appContext, ApiEnvironment.cloudSecret.getCloudAppKey(), ApiEnvironment.cloudSecret.getCloudAppSecret()) ;
		
		cloudAuthService = cloudServiceFactory.getFrontendService() ;
		cloudReportService = cloudServiceFactory.getAuthService() ;
		
		File rootPath = new File(ApiConstants.API_LOCAL_ROOT);
		if (!rootPath.exists()) {
			rootPath.mkdirs();
		}
		
		// Empties the app import folder left by an earlier run; only its direct children are
		// deleted, and a subfolder that still holds files stays, as File.delete does not remove a
		// non-empty directory.
		File importApp = new File(ApiConstants.APP_IMPORT_PATH);
		if (importApp.exists()) {
			File[] files = importApp.listFiles();
			if (files!=null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		
		try {
			// A failure to cache the secret is logged and does not stop initialization.
			SessionHelper.cachSecret(appContext, cloudSecret);
		} catch (Exception e) {
			LOGGER.error(e);
		}
		
		LOGGER.debug("初始化SDK环境完成");
		initialized = true;
	}
	
	/**
	 * Requires init to have run, as cloudServiceFactory is dereferenced directly; session may be
	 * null, in which case the SDK login name is set to an empty string.
	 */
	public static void rebuildEnvironment(AccountSession session, CloudContactSession contactSession) {
		cloudContactSession = contactSession ;
		cloudSession = session ;
		cloudCoreService = cloudServiceFactory.obtainPlatformService(session) ;
		cloudDownloadService = cloudServiceFactory.obtainDownloadService(session) ;
		cloudUploadService = cloudServiceFactory.obtainUploadService(session) ;
		
		LOGGER.debug("建立Api上下文成功");
		
		if(session != null){
			ServiceManager.getInstance().setLoginName(session.getName()) ;
		}else{
			ServiceManager.getInstance().setLoginName("") ;
		}
		try {
			SessionHelper.cachSession(appContext, session, contactSession);
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	public static void clearEnvironment() {
		cloudContactSession = null ;
		cloudSession = null ;
	}

	public static SharedPreferences getSharedPreferences() {
		// Called for its side effect of filling appContext before it is used.
		getAppContext() ;
		return appContext.getSharedPreferences(getUserSettingPreferencesName(appContext), Context.MODE_PRIVATE);
	}
	
	public static void destroy() {
		LOGGER.debug("销毁应用环境完成");
	}
	
	public static CloudSecret getCloudSecret() {
		return cloudSecret;
	}

	public static FrontendService getCloudAuthService() {
		return cloudAuthService;
	}

	public static PlatformService getCloudCoreService() {
		return cloudCoreService;
	}

	public static DownloadService getCloudDownloadService() {
		return cloudDownloadService;
	}

	public static UploadService getCloudUploadService() {
		return cloudUploadService;
	}
	
	/**
	 * Each transfer service is replaced only if one already exists: it is released first, then
	 * re-obtained for the current cloudSession.
	 */
	public static void resetTransferServices() {
		if (cloudDownloadService!=null) {
			cloudServiceFactory.releaseDownloadService(cloudDownloadService);
			cloudDownloadService = cloudServiceFactory.obtainDownloadService(cloudSession);
		}
		if (cloudUploadService!=null) {
			cloudServiceFactory.releaseUploadService(cloudUploadService);
			cloudUploadService = cloudServiceFactory.obtainUploadService(cloudSession);
		}
	}
	
	public static AccountSession getCloudSession() {
		return cloudSession;
	}
	
	public static CloudContactSession getCloudContactSession() {
		return cloudContactSession;
	}
	
	public static AuthService getCloudReportService(){
		return cloudReportService ;
	}

	public static AutoSyncNotification getAutoSyncNotification() {
		return autoSyncNotification;
	}

	public static void setAutoSyncNotification(
			AutoSyncNotification autoSyncNotification) {
		ApiEnvironment.autoSyncNotification = autoSyncNotification;
	}

	public static AutoSyncNotification getAutoBackupImageNotification() {
		return autoBackupImageNotification;
	}

	public static void setAutoBackupImageNotification(
			AutoSyncNotification autoBackupImageNotification) {
		ApiEnvironment.autoBackupImageNotification = autoBackupImageNotification;
	}
	
	/**
	 * Stored under key UserName in the default preferences with commit, which writes
	 * synchronously; getLoginUserName reads it back with an empty default.
	 */
	public static void setCurrentUserName(Context context,String UserName) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putString("UserName", UserName);
		editor.commit();
	}
	
	public static String getLoginUserName(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("UserName", "");
	}
	
	/**
	 * For login name user1 this is user1_backup_setting; with no stored name it is
	 * _backup_setting.
	 */
	private static String getUserSettingPreferencesName(Context context) {
		return getLoginUserName(context) + "_backup_setting";
	}
	
	/**
	 * Copies every Boolean, String, Integer, Long and Float entry from fromPreferences into
	 * toPreferences, skipping other value types, but only when the target is empty and the source
	 * is not, so a second call does nothing.
	 */
	private static void dataMigrateIfNeeded(SharedPreferences fromPreferences, SharedPreferences toPreferences) {
		Map<String, ?> newMap = toPreferences.getAll();
		if(newMap != null && !newMap.isEmpty()) {
			// data already migrated, do nothing
			return;
		}
		
		Map<String, ?> oldMap = fromPreferences.getAll();
		if(oldMap == null || oldMap.isEmpty()) {
			// nothing to migrate
			return;
		}
		
		Editor editor = toPreferences.edit();
		Set<? extends Entry<String, ?>> entrySet = oldMap.entrySet();
		for(Entry<String, ?> entry : entrySet) {
			Object value = entry.getValue();
			if(value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean)value);
			} else if(value instanceof String) {
				editor.putString(entry.getKey(), (String)value);
			} else if(value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer)value);
			} else if(value instanceof Long) {
				editor.putLong(entry.getKey(), (Long)value);
			} else if(value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float)value);
			}
		}
		// The target is committed before the source is cleared, so the values exist in the target
		// before they disappear from the source.
		editor.commit();
		Editor clearEditor = fromPreferences.edit();
		clearEditor.clear();
		clearEditor.commit();
	}

}
