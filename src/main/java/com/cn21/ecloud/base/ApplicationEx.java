/*
 * Starts up the process and owns the shared executors, the user-action handler and the
 * music-service binding. onCreate first stores the static app reference, registers a local result
 * receiver and starts the push service when permissions allow. These steps run in every process,
 * and the method then returns early on any process but the main one. On the main process it turns
 * on logging, reads the version and channel, wires the network executors, starts the SDKs and
 * services, and registers the broadcast receivers. Activities reach the executors and handler
 * through the getters, as BaseActivity does.
 */
package com.cn21.ecloud.base;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.chinatelecom.account.lib.auth.CtAuth;

import com.cn21.base.ecloud.ApplicationBase;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.logic.CtAuthStarter;
import com.cn21.ecloud.c.dynamic.store.UploadedPicDb;
import com.cn21.ecloud.cloudbackup.CloudBackupApp;
import com.cn21.ecloud.family.notifycation.AutoLoginReceiver;
import com.cn21.ecloud.family.notifycation.FamilyAutoLoginReceiver;
import com.cn21.ecloud.family.notifycation.FamilyExpireReceiver;
import com.cn21.ecloud.family.notifycation.NotificationBroadcastReceiver;
import com.cn21.ecloud.family.notifycation.PushMsgNotificationReceiver;
import com.cn21.ecloud.family.notifycation.ScreenOnReceiver;
import com.cn21.ecloud.family.service.FamilyQosNotifier;
import com.cn21.ecloud.family.service.PushMessageManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.livekeeper.LiveService;
import com.cn21.ecloud.family.service.music.MusicService;
import com.cn21.ecloud.family.service.ActionReportService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.smartphoto.netapi.SmartPhotoServiceProvider;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.LogManager;
import com.cn21.msclib.Helper;
import com.cn21.msclib.HelperWraper;
import com.cn21.ued.apm.util.UEDAgent;
import com.cn21.yj.app.base.IYijiaUtils;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cyrovio.ads.manage.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;

public class ApplicationEx extends ApplicationBase {

	/**
	 * Set only by initCtAuth, and only when READ_PHONE_STATE is granted. onCreate starts
	 * CtAuthStarter only when this is true.
	 */
	public static boolean ctAuthInitialized = false;
	public static boolean familyServiceInitialized = false;

	public static volatile boolean ready = false;
    public static volatile int state = -1;

    /**
     * Assigned as the first step of onCreate. The static initCtAuth and initFamilyService read it,
     * so calling them before onCreate passes a null context.
     */
    public static Application app;

	/**
	 * mainExecutor becomes BackgroundTask's default executor and is what getMainExecutor, and so
	 * BaseActivity's getTaskExecutor, returns.
	 */
	private static final Executor mainExecutor = ThreadPools.createFixedPoolWithOffset(3, 1);
	private static final Executor serialExecutor = ThreadPools.createFixedPoolWithOffset(1, -1);  //通用非实时任务
	private static final Executor picExecutor = ThreadPools.createFixedPool(3);  //上传图片线程池
	private static final Executor jitExecutor = ThreadPools.createFixedPoolWithOffset(1, -2);  //实时任务
	/**
	 * This single executor is handed to all three service pools in initNetExecutors, so their
	 * requests share it.
	 */
	private static final Executor netExecutor = ThreadPools.createFixedPool(1);

	/**
	 * Stays null on non-main processes, because initUserActionThread runs only after the
	 * main-process check, so getUserActionHandler can return null there.
	 */
	private static Handler userActionHandler = null;

	/**
	 * Per-instance map with no locking. removeExtra returns the value and drops it, so each stored
	 * object can be taken only once, and a missing key gives null.
	 */
	private HashMap<String, Object> extras = new HashMap<>();

	@Override
	public void onCreate() {
	    app = this;
        HelperWraper.init();
		registerLibLocalReceiver();

		// 非主进程仅加载所需共享数据，不执行相关初始化
		initFamilyService();
		// The return skips everything below on any other process. Only the local receiver and the
		// push service set up above exist there.
		if (!CommonUtils.isCalledOnMainProcess(this)) {
			Log.w("ApplicationEx", "application onCreate() method not executed ,because it is called on other process : " + CommonUtils.getCurrentProcessName(this));
			return;
		}

		// Both calls pass true, so logging is on whatever the build. setTraceEnabled runs second
		// and enables Logger2 again.
		DebugConfig.setDebug(true);
		DebugConfig.setTraceEnabled(true);
        super.onCreate();
        CloudBackupApp.onCreate(this);

		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return null;
			}
		};

		// Set before any BackgroundTask is created here, so tasks that run without an explicit
		// executor use mainExecutor.
		BackgroundTask.setDefaultExecutor(mainExecutor);

		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return null;
			}
		};
        
        // initVersionInfo runs first so that ApiConfig carries the version and channel before
        // initFamilyNetApi initializes the family service pool.
        initVersionInfo();
        initNetExecutors();
        initCtAuth();
        initFamilyNetApi();
        initUserActionThread();
        bindMusicService();
        initDataStore();
        initAdManager();
        LiveService.startLive(this);
        LogManager.getInstance().init(this);

		Logger2.verbose(ApplicationEx.class.getSimpleName(), "application onCreate() On process : " + CommonUtils.getCurrentProcessName(this));

        // Depends on initCtAuth three lines above having found READ_PHONE_STATE. Without that
        // permission the starter never runs at launch.
        if (ctAuthInitialized) {
            CtAuthStarter.start();
        }
        ActionReportService.getInstance().start();
        registerFamilyReceivers();

		BitmapUtils.init(this);

		UEDAgent.uxStartAgent(this);
		YjApplication.init(app, "ehome", new String(HelperWraper.sa3f77()));
		// Forwards tracking calls from the YjApplication module to
		// CommonUtils.trackEventWithValues with the same context, event name and both value maps.
		YjApplication.setYijiaUtils(new IYijiaUtils() {
			@Override
			public void ux(Context context, String s, Map<String, String> map, Map<String, Double> map1) {
				CommonUtils.trackEventWithValues(context, s, map, map1);
			}
		});
    }
    
    /**
     * Reads the installed versionName and uses "2.0.10" when it is null or when anything in the
     * block throws. It compares the result with the stored version: for example, stored 3.1.0 and
     * installed 3.2.0 differ, so 3.2.0 is stored and the first-start time is reset to now. A null
     * stored version, meaning the first launch, does the same.
     */
    private void initVersionInfo() {								
    	try {    		
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (pi.versionName == null) {
    			AppState.CLIENT_VERSION = "2.0.10";
    		} else {
    			AppState.CLIENT_VERSION = pi.versionName;
    		}		

			if (AppState.CLIENT_VERSION == null) {
				throw new IllegalStateException("应用程序版本号为空");
			}
			
			/*
			 * 更新首次启动相关信息
			 */
			String lastClientVersion = AppPreferences.getClientVersionName(this);
			if (lastClientVersion == null || !lastClientVersion.equals(AppState.CLIENT_VERSION)) {
				//第一次启动，或者升级之后启动，则更新相关信息
				AppPreferences.setClientVersionName(this, AppState.CLIENT_VERSION);
				AppPreferences.setFirstStartAppTime(this, System.currentTimeMillis());
			}

			//获取渠道号
			ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// With no application meta-data or no UMENG_CHANNEL entry, channelId keeps its empty
			// default.
			if (appinfo != null && appinfo.metaData != null) {
				Object obj = appinfo.metaData.get("UMENG_CHANNEL");
				if (obj != null) {
					AppState.channelId = obj.toString();
				}
			}
		} catch (Exception e) {			
			e.printStackTrace();
			// Any exception in the block, including one from the channel lookup, leaves
			// CLIENT_VERSION at the fallback. channelId keeps whatever was set before the throw.
			AppState.CLIENT_VERSION = "2.0.10";
		}
		
		// Placed after the try/catch so ApiConfig always receives a version and channel, even when
		// reading them failed.
		ApiConfig.setVersion(AppState.CLIENT_VERSION);
		ApiConfig.setChannelId(AppState.channelId);
    }
    
    //初始化天翼账号sdk
    public static void initCtAuth(){
		// Public and static so it can be called again once the permission is granted. Without
		// READ_PHONE_STATE it does nothing and leaves ctAuthInitialized false.
		if (PermissionUtils.hasPermission(app, Manifest.permission.READ_PHONE_STATE)) {
			CtAuth.getInstance().init(app.getApplicationContext(), new String(HelperWraper.safb78()), new String(HelperWraper.sa2dad()));
			ctAuthInitialized = true;
		}
    }

	/**
	 * Needs both READ_PHONE_STATE and READ_EXTERNAL_STORAGE. If either is missing, the push
	 * service is not started and familyServiceInitialized stays false.
	 */
	public static void initFamilyService() {
		// 初始化家人消息消息服务
		if (PermissionUtils.hasPermission(app, Manifest.permission.READ_PHONE_STATE) &&
				PermissionUtils.hasPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE)
				) {
			PushMessageManager.init(app, PushMessageManager.createPushListener());
			familyServiceInitialized = true;
		}
	}

    private void initNetExecutors() {
        ServicePool.getInstance().setExecutor(netExecutor);
		com.cn21.sdk.family.netapi.service.ServicePool.getInstance().setExecutor(netExecutor);
        SmartPhotoServiceProvider.getInstance().setExecutor(netExecutor);
	}

	private void initFamilyNetApi() {
		com.cn21.sdk.family.netapi.service.ServicePool.getInstance().init(app, new String(HelperWraper.sa4907()), new String(HelperWraper.sa998e()));
    }

    private void initUserActionThread() {
        // 15 is a Linux nice value, lower priority than THREAD_PRIORITY_BACKGROUND (10). The
        // thread is never quit, so its looper lives as long as the process.
        HandlerThread t = new HandlerThread("UserActionThread", 15);
        t.start();
        userActionHandler = new Handler(t.getLooper());
    }

    private void initDataStore() {
        UploadedPicDb.getInstance().registerEventBus();
    }

    private void initAdManager() {
        AdManager adManager = AdManager.getInstance();
        adManager.init(this, new String(HelperWraper.sa1cce()), new String(HelperWraper.sa1e4d()));
        //设置广告由应用方处理
        adManager.setAdEventHandledByAccessParty(true);
        // Phone mode is enabled only with READ_PHONE_STATE and location mode only with
        // ACCESS_FINE_LOCATION. Permissions granted later take effect only if this runs again.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            adManager.enablePhoneMode(this);
        }
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            adManager.setLocationMode(this, true);
        }
    }

    public void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	public Object removeExtra(String key) {
		return extras.remove(key);
	}

	@Override
	public Executor getMainExecutor() {
		return mainExecutor;
	}

	public Executor getSerialExecutor() {
		return serialExecutor;
	}

	public Executor getPicExcutor() {
		return picExecutor;
	}

	public Executor getJITExcutor() {
		return jitExecutor;
	}

    public Handler getUserActionHandler() {
        return userActionHandler;
    }

    /**
     * On connect, the binder is stored in SharedObjectStore under "music" and a string event is
     * posted on EventBus. On disconnect, both are undone, so subscribers must match these exact
     * strings.
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			SharedObjectStore.remove("music");
			musicServiceBound = false;

			EventBus.getDefault().post("disconnected_music_service");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SharedObjectStore.put("music", service);
			musicServiceBound = true;

			EventBus.getDefault().post("connected_music_service");

		}
	};

	/**
	 * Volatile because the connection callbacks and the bind and unbind calls all write it.
	 * bindMusicService returns at once while it is true.
	 */
	private volatile boolean musicServiceBound = false;

	public void bindMusicService() {
		if (musicServiceBound) {
			return;
		}
		// A failed bindService call is reported through MobclickAgent and Logger2.
		if (!bindService(new Intent(this, MusicService.class), musicServiceConnection, Context.BIND_AUTO_CREATE)) {
			MobclickAgent.reportError(this, "ApplicationEx not sucessfully bound to music service");
			Logger2.warn("ApplicationEx", "bind music service failed");
		}

		musicServiceBound = true;
	}

	/**
	 * Any exception from unbindService, such as one for an unknown connection, is printed and
	 * ignored. The store entry and flag are still cleared, so bindMusicService can bind again.
	 */
	public void unbindMusicService() {
		try {
			unbindService(musicServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedObjectStore.remove("music");
		musicServiceBound = false;
	}

	@Override
    public void onTerminate() {
        super.onTerminate();
		UEDAgent.uxReleaseAgent();
    }

    private void registerAutoLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.cn21.ecloud.ACTION_AUTO_LOGIN");
		AutoLoginReceiver receiver = new AutoLoginReceiver();
		// LocalBroadcastManager delivers only broadcasts sent inside this process.
		LocalBroadcastManager.getInstance(this.app).registerReceiver(receiver, intentFilter);
	}

	private void registerFamilyAutoLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.cn21.family.ACTION_AUTO_LOGIN");
		FamilyAutoLoginReceiver receiver = new FamilyAutoLoginReceiver();
		// Registered on the global context rather than locally, so broadcasts from outside this
		// process can reach it.
		this.app.registerReceiver(receiver, intentFilter);
	}

	private void registerFamilyExpireReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.cn21.family.ACTION_FAMILY_EXPIRE");
		FamilyExpireReceiver receiver = new FamilyExpireReceiver();
		LocalBroadcastManager.getInstance(this.app).registerReceiver(receiver, intentFilter);
	}


	private void registerLibLocalReceiver(){
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LIB_LOCAL_ACTION");
		localBroadcastManager.registerReceiver(new LocalResultReceiver() , intentFilter);
	}

	/**
	 * 注册家庭相关的receiver
	 *
	 * */
	private void registerFamilyReceivers(){
		// Called only from the main-process path of onCreate, so none of these receivers exist in
		// other processes.
		FamilyQosNotifier.getInstance().register2();

		registerAutoLoginReceiver();

		registerFamilyAutoLoginReceiver();

		registerFamilyExpireReceiver();

		//解锁屏幕广播
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// ACTION_SCREEN_ON is delivered only to receivers registered at runtime like this one, not
		// to receivers declared in the manifest.
		this.registerReceiver(new ScreenOnReceiver(), screenFilter);

		//本地消息广播
		LocalBroadcastManager.getInstance(this).registerReceiver(new PushMsgNotificationReceiver(), new IntentFilter("com.cn21.family.broadcast.push.msg.notification"));

		IntentFilter familyFilter = new IntentFilter();
		familyFilter.addAction("family_notification_clicked");
		familyFilter.addAction("family_notification_newhand");
		this.registerReceiver(new NotificationBroadcastReceiver() , familyFilter);

	}

	/**
	 * Reads the "key_result" extra with 0 as its default. Only a result of -1 sends the rsEvent to
	 * UEDAgent, so an intent without the extra is ignored.
	 */
	class LocalResultReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				int result = intent.getIntExtra("key_result" , 0);
				if(result == -1){
					UEDAgent.trackCustomKVEvent(ApplicationEx.this , "rsEvent" , null ,null);
				}
			}
		}
	}

}
