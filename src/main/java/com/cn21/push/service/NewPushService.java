/*
 * Runs the push Android service that holds the MQTT connection managed by MqttAsyncClientManger.
 * When isAdmin is set, a start command registers a connectivity broadcast receiver and dispatches
 * the intent's action: STOP stops the client and the service, KEEP_ALIVE asks the manager to keep
 * the connection alive, and BIND and START do nothing more. Binding returns a RemoteServiceStub
 * only for the matching action. onDestroy stops a connected client and unregisters the receiver.
 */
package com.cn21.push.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.cn21.push.mqtt.MqttAsyncClientManger;
import com.cn21.push.receiver.ConnectionChangeReceiver;
import com.cn21.push.util.PushLogger;

/**
 * 功能描述：推送Service服务
 */
public class NewPushService extends Service {
	
	/**
	 * Used as the log tag for every PushLogger call in this class.
	 */
	public static final String CLASS_NAME = NewPushService.class.getName();
	
	/** 主服务守护进程广播接收者(监听网络状态) **/
	private ConnectionChangeReceiver connectionReceiver = new PushConnectionReceiver(this, this);
	/** Service与Activity通讯模块 **/
	private RemoteServiceStub binder= new PushServiceBinder(this);
	
	/** 是否为主服务(守护进程) **/
	boolean isAdmin;
	public NewPushService() {
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		logMessage("onCreate()");
	}
	
	@Override
	public void onDestroy() {
		logMessage("onDestroy()");

		// stop is called only when a client exists and is currently connected.
		if (MqttAsyncClientManger.getInstance().getMqttAsyncClient() != null && MqttAsyncClientManger.getInstance().getMqttAsyncClient().isConnected()) {
			// Service:PushService被系统杀死之前关闭当前已经连接的MQTT客户端
			MqttAsyncClientManger.getInstance().stop();
			PushLogger.info(CLASS_NAME, "onDestroy()-->MqttAsyncClientManger-->断开链接");
		}
		
		super.onDestroy();
		PushLogger.info(CLASS_NAME, "被杀死.............");
		this.isAdmin = false;
		// Android rejects unregistering a receiver that is not registered with an
		// IllegalArgumentException, so the call is guarded.
		if (this.connectionReceiver.isRegistered()) {
			unregisterReceiver(this.connectionReceiver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		logMessage("启动主服务onStartCommand() -- > isAdmin:" + isAdmin);
		// Without isAdmin the command is only logged: no receiver is registered and the intent is
		// not handled, yet START_STICKY is still returned.
		if (isAdmin) {

			// 注册网络状态监听接收者
			registerReceiver(this.connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			logMessage("onStartCommand() -- >  intent=" + intent);
			if (intent != null) {
				handleAction(intent);
			} else {
				// 服务被系统重新启动时传递的Intent为null
				stopSelf();
			}
		}
		// START_STICKY asks Android to recreate the service after it is killed; that restart
		// delivers a null intent, which the branch above answers with stopSelf.
		return START_STICKY;
	}
	
	private void handleAction(Intent intent) {
		PushLogger.debug(CLASS_NAME, " handleAction : " + intent.getAction());
		
		// Comparing from the constant side means a null action falls through every branch without
		// an exception.
		if ("cn21Push.STOP".equals(intent.getAction())) {
			MqttAsyncClientManger.getInstance().stop();
			stopSelf();
			
		} else if ("cn21Push.BIND".equals(intent.getAction())) {
		} else if ("cn21Push.START".equals(intent.getAction())) {
		} else if ("cn21Push.KEEP_ALIVE".equals(intent.getAction())) {
			// 当PushService长时间未做任何消息传递时，做长连接alive操作
			MqttAsyncClientManger.getInstance().keepAlive(this);
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		logMessage("onUnbind()--" + intent);
		return super.onUnbind(intent);
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
	}

	private void logMessage(String message) {
		PushLogger.debug(CLASS_NAME, message);
	}

	@Override
	public void onRebind(Intent intent) {
		logMessage("onRebind");
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		logMessage("onBind()--isAdmin绑定主服务:" + isAdmin);
		PushLogger.debug(CLASS_NAME, "onBind()");
		// With isAdmin set, binding also sends a START intent to this service, which runs
		// onStartCommand and so registers the connectivity receiver; START itself needs no further
		// handling.
		if (isAdmin) {
			Intent localIntent = new Intent(this,NewPushService.class);
			localIntent.setAction("cn21Push.START");
			startService(localIntent);
		}

		// Only a bind intent whose action is the INewPushService class name gets the binder; any
		// other action gets null, so that client receives no binder.
		return INewPushService.class.getName().equals(intent.getAction()) ? binder
				: null;
	}

}
