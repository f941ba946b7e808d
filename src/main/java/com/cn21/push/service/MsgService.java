/*
 * Short-lived service that receives one pushed message per start and decides from its dispatch
 * value and pubId whether to deliver it. Delivery goes to NewPushServiceManager.setDataResponse
 * with action 1, and the service stops itself after each command. On Android 8.0 and later it
 * enters the foreground at creation, using a channel id built from the package name.
 */
package com.cn21.push.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cn21.push.NewPushServiceManager;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgService extends Service {

    public static final String TAG = MsgService.class.getSimpleName();
    /**
     * These two static flags gate delivery in onStartCommand; in this code they are set only here.
     */
    private static int msgCenterFlag = 1;
    private static int dispatchFlag = 0;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        if (DeviceInfo2.isOreoOrLater()) {
            String packageName = DeviceInfo2.getPackageName(getApplicationContext());
            String channelId = packageName + "_push";
            // On Android 8.0 and later, a service started with startForegroundService must call
            // startForeground promptly or the system stops the app.
            startForeground(1, new Notification.Builder(getApplicationContext(), channelId).build());
        }
        PushLogger.logDebug(TAG, "MsgService ----> onCreate():" + getApplication().getPackageName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long localPubId = NewPushServiceManager.getInstance().pubId;
        long targetPubId = intent.getLongExtra("pubId", 0);
        String message = intent.getStringExtra("data");
        PushLogger.logDebug(TAG, "onStartCommand() localPubId: " + localPubId + ", pubId: " + targetPubId + " :" + getApplication().getPackageName());
        String dispatch = null;
        try {
            JSONObject objMsg = new JSONObject(message);
            // optString returns an empty string for a missing field, so dispatch stays null only
            // when the payload fails to parse, and then nothing is delivered.
            dispatch = objMsg.optString("dispatch");
        } catch (JSONException e) {
            PushLogger.logException(TAG, "onStartCommand", e);
        }
        PushLogger.logDebug(TAG, "MsgService ----> onStartCommand()1:" + getApplication().getPackageName());
        if (dispatch != null) {
            PushLogger.logDebug(TAG, "MsgService ----> onStartCommand()2:" + getApplication().getPackageName());
            // With msgCenterFlag at its initial 1 this is false, so delivery rests on
            // matchesDispatchApp. Example: local pubId 100, extra pubId 100 and dispatch "1"
            // deliver; dispatch "3" or extra pubId 200 does not.
            boolean isMsgCenter = (msgCenterFlag == 0 && !"-1".equals(dispatch));
            boolean matchesDispatchApp = (dispatchFlag == 0
                    && localPubId == targetPubId
                    && "1".equals(dispatch));
            PushLogger.logDebug(TAG, "onStartCommand() isMsgCenter: " + isMsgCenter
                    + ", matchesDispatchApp: " + matchesDispatchApp+"---"+getApplication().getPackageName());
            if (isMsgCenter || matchesDispatchApp) {
                PushLogger.logDebug(TAG, "MsgService ----> onStartCommand()3:" + getApplication().getPackageName());
                NewPushServiceManager.getInstance().setDataResponse(targetPubId, message, 1);
            }
        }
        // Stops after every command whether or not it delivered. START_NOT_STICKY keeps the system
        // from restarting the service with a null intent.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushLogger.logDebug(TAG, "MsgService ---->  onDestroy()" + getApplication().getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
