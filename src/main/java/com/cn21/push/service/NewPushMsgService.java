/*
 * Long-running service that owns the MQTT connection through MqttClientManager. Intents with the
 * actions cn21Push.STOP, KEEP_ALIVE and BIND disconnect, keep the connection alive, or reconnect.
 * An inner connectivity receiver disconnects when the network drops and rebuilds the connection
 * when it returns. When PushFlags.traceEnabled is set, onCreate skips foreground setup and
 * receiver registration, and onStartCommand returns without handling the intent.
 */
package com.cn21.push.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;

import com.cn21.push.handler.MqttClientManager;
import com.cn21.push.handler.PushConfig;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.receiver.ConnectionChangeReceiver;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PushFlags;
import com.cn21.push.util.PushLogger;

/**
 * MQTT startService 的Service
 *
 */
public class NewPushMsgService extends Service {

    public static final String TAG = NewPushMsgService.class.getName();

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate()");
        if (!PushFlags.traceEnabled) {
            if (DeviceInfo2.isOreoOrLater()) {
                String packageName = DeviceInfo2.getPackageName(getApplicationContext());
                String channelId = packageName + "_push";
                logMessage("8.0系统，当前 channelId : " + channelId);
                startForeground(1, new Notification.Builder(getApplicationContext(), channelId).build());
            }
            // The receiver is registered directly on the service rather than through its own
            // registerReceiver(), using the same single connectivity action as its default
            // getActions.
            this.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onDestroy() {
        logMessage("onDestroy()");
        // Only a client that exists and is connected is disconnected, before the service itself is
        // torn down.
        if (MqttClientManager.getInstance().getClient() != null && MqttClientManager.getInstance().getClient().isConnected()) {
            MqttClientManager.getInstance().disconnect();
            PushLogger.logInfo(TAG, "onDestroy()-->MqttAsyncClientManger-->断开链接");
        }
        super.onDestroy();
        PushLogger.logInfo(TAG, "被杀死.............");
        if (this.connectionReceiver.registerReceiver()) {
            this.unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With tracing enabled the intent is not handled, but the service still asks to be
        // restarted.
        if (PushFlags.traceEnabled) {
            return START_STICKY;
        }
        logMessage("onStartCommand() -- >  intent=" + intent);
        if (intent != null) {
            handleAction(intent);
        } else {
            // A null intent means the system restarted this sticky service without a pending
            // command, so it stops instead of reconnecting.
            stopSelf();
        }
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * 根据Intent参数进行相应的处理 "cn21Push.STOP":取消掉连接并停止服务 "cn21Push.KEEP_ALIVE":保持连接
     * "cn21Push.BIND":绑定重新进行构建一个连接
     *
     * @param intent
     */
    private void handleAction(Intent intent) {
        PushLogger.logDebug(TAG, " handleAction : " + intent.getAction());
        if ("cn21Push.STOP".equals(intent.getAction())) {
            MqttClientManager.getInstance().disconnect();
            stopSelf();
        } else if ("cn21Push.KEEP_ALIVE".equals(intent.getAction())) {
            MqttClientManager.getInstance().keepAlive(this);
        } else if ("cn21Push.BIND".equals(intent.getAction())) {
            // The retry count is reset so a bind request starts its reconnection attempts from
            // zero.
            PushConfig.getInstance().setRetryCount(0);
            MqttClientManager.getInstance().connect(this);
        } else if ("cn21Push.START".equals(intent.getAction())) {

        }
    }

    private void logMessage(String message) {
        PushLogger.logDebug(TAG, message);
    }

    /**
     * Created as a field, with the service itself as the context that onReceive uses for network
     * lookups.
     */
    private ConnectionChangeReceiver connectionReceiver = new ConnectionChangeReceiver(this) {
        protected void onNetDisconnected(NetworkInfo activeNetInfo) {
            logMessage("--------系统网络断开 onNetDisconnected()----------");
            if (MqttClientManager.getInstance().getClient() != null && MqttClientManager.getInstance().getClient().isConnected()) {
                MqttClientManager.getInstance().disconnect();
                PushLogger.logInfo(TAG, "onNetDisconnected()-->MqttAsyncClientManger-->断开链接");
            }
        }

        @Override
        protected void onNetConnected(NetworkInfo activeNetInfo) {
            logMessage("--------系统网络连接上 onNetConnected()----------:");
            // On reconnect, stored registration data is cleared and retries are reset. Any
            // existing connection is then dropped before connecting, so each network change starts
            // a new session.
            NetAccessor.clearRegisterInfo(getApplicationContext());
            PushConfig.getInstance().setRetryCount(0);
            MqttClientManager.getInstance().disconnect();
            MqttClientManager.getInstance().connect(NewPushMsgService.this);
        }
    };
}
