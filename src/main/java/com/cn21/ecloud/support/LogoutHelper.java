/*
 * Tears down the signed-in state. unregisterDevice sends the logout request on a background
 * thread, and logout clears tokens, caches, preferences, services and databases in one pass on the
 * calling thread. logout calls unregisterDevice with the current session before that session is
 * set to null. unregisterDevice works on a copy taken at once, so clearing the session later does
 * not affect the request. Most steps target shared singletons, so after logout no session, family
 * id or family cache remains.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.content.Intent;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.cloudbackup.CloudBackupApp;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.AutoUploadTaskCache;
import com.cn21.ecloud.data.db.impl.DatabaseManager;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.FlowCollectionService;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.MediaStoreChangeService;
import com.cn21.ecloud.family.service.PushMessageManager;
import com.cn21.ecloud.family.service.SessionKeepAlive;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.service.TrafficReporter;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.service.WorkerService;
import com.cn21.ecloud.store.DataStore;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.FolderCache;

public class LogoutHelper {

    /**
     * Receives true when the logout request returned without throwing, and false when it threw.
     */
    public static interface ResultCallback {
        public void onResult(boolean success);
    }

    public void unregisterDevice(Session session, ResultCallback callback) {
        // A null session means there is nothing to unregister, and the callback is not called in
        // that case.
        if (session == null)
            return;

        // The copy is taken before the task starts, so later changes to the shared session, such
        // as setSession(null) in logout, do not reach the background request.
        final Session sessionCopy = session.copy();
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    ServicePool.getInstance().obtainFrontendService().logout(sessionCopy);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                notifyResult(result);
            }

            protected void notifyResult(Boolean result) {
                // A null callback is allowed; logout passes null and ignores the result.
                if (callback != null)
                    callback.onResult(result);
            }
        }.executeOnExecutor(((ApplicationEx) ApplicationEx.app).getJITExcutor());
    }

    /**
     * 注销
     */
    public void logout(Activity activity) {
        // Clears the in-memory token and deletes its cached file as well.
        AccessTokenManager.getInstance().setAccessToken(null);
        activity.deleteFile("_family_cache_token.obj");

        // 停止异步数据传输服务（家庭分享、个人云）
        if (!TransferService.isNull()) {
            TransferService.getInstance().shutdown();
        }
        if (!HomeTransferService.isNull()) {
            HomeTransferService.getInstance2().shutdown();
        }

        // 注销设备
        new LogoutHelper().unregisterDevice(SessionManager.getInstance().getSession(), null);

        // 清除插件环境
        CloudBackupApp.clearApiEnvironment(activity);

        // 清除相关详情数据
        PushMessageManager.unsubscribeAll(activity);
        AppState.clear();
        Settings.sendStopAutoSyncServiceBroadcast();
        AutoUploadTaskCache.release();
        AppPreferences.setBackupNotifyForUnloginTime(activity, 0L);
        AppPreferences.setBackupNotifyForUnloginNum(activity, 0);
        activity.startService(new Intent(activity,MediaStoreChangeService.class));
        AppPreferences.setLastLoginChannel(activity, 49);

        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");

        AppPreferences.clearPassword(activity);
        AppPreferences.setAutoLogin(activity, false);
        AppPreferences.setGesturePassword(activity, "");
        AppPreferences.setGestureEnabled(activity, false);

        // The session is cleared only after unregisterDevice has taken its copy.
        SessionManager.getInstance().setSession(null);

        final ApplicationEx application = (ApplicationEx) activity.getApplication();

        // Closes every other activity in the stack, keeping only those of the calling activity's
        // class.
        ActivityStack.finishAllExcept(activity.getClass());

        application.unbindMusicService();

        FlowCollectionService.getInstance().stop();
        TrafficReporter.getInstance().stop();
        SessionKeepAlive.getInstance().stop();

        FamilySessionManager.getInstance().clearCache();
        AppState.familyList = null;
        // Resets the stored family id to 0, matching the cleared family session cache and family
        // list.
        AppPreferences.setFamilyId(activity, 0L);

        DatabaseManager.getInstance().close();

        FolderCache.releaseInstance();

        DataStore.releaseInstance();

        WorkerService.getInstance().shutdown();

        QosManager.getInstance().clearCache();
        QosManager2.getInstance().stopWithReason(102);
    }

}
