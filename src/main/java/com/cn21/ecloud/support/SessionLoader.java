/*
 * Signs in with the stored access token on a background thread and hands the resulting Session to
 * SessionManager. In the background step, login calls FrontService.loginByAccessToken with device
 * and network details, wraps the reply in a Session, signs in the backup services and records the
 * server Date header. The UI-side step stores the session, starts the keep-alive and notifies the
 * LoginCallback. The executor has one thread, so login calls run one after another.
 */
package com.cn21.ecloud.support;

import android.os.SystemClock;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.cloudbackup.CloudBackupApp;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.service.FrontService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class SessionLoader {

    /**
     * Shared by every SessionLoader instance, and it runs tasks in the order they were submitted.
     */
    private static final Executor threadPool;

    static {
        int corePoolSize = 1;
        threadPool = Executors.newFixedThreadPool(corePoolSize);
    }

    private BackgroundTask loginTask;
    private LoginCallback listener;

    public SessionLoader(LoginCallback listener) {
        this.listener = listener;
    }

    public void login() {
        loginTask = new BackgroundTask<Void, Integer, Session>() {
            // Carries the caught exception from doInBackground over to onPostExecute. It stays
            // null when every step succeeds.
            Exception error = null;

            @Override
            protected Session doInBackground(Void... params) {
                return loginInBackground(params);
            }

            @Override
            protected void onPostExecute(Session result) {
                handleResult(result);
            }

            protected Session loginInBackground(Void... params) {

                Session session = null;
                try {
                    FrontService frontService = ServicePool.getInstance().acquireFrontService();
                    ClientBean client = DeviceInfoUtils.getClientInfo(ApplicationEx.app);

                    String apn = NetworkUtils.getNetworkType(ApplicationEx.app);
                    String operator = DeviceInfoUtils.getSimOperatorName(ApplicationEx.app);
                    String accessToken = AccessTokenManager.getInstance().getAccessToken();

                    SessionInfo temp = frontService.loginByAccessToken(accessToken, "FAMILY_ANDROID",
                            AppState.CLIENT_VERSION, client.imei, client.model, client.osFamily, client.osVersion, apn,
                            operator, AppState.channelId);
                    // Once this Session exists, later failures in the same try block are only
                    // printed. The Session is still returned, and handleResult reports success.
                    session = new Session(temp.getLoginName(), temp.getSessionKey(), temp.getSessionSecret(), temp.getTtl());
                    session.seteAccessToken(accessToken);
                    // The backup services sign in with the same token (failures stay inside).
                    CloudBackupApp.signIn(temp.getLoginName(), accessToken);

                    syncServerTime(frontService);
                } catch (Exception ex) {
                    error = ex;
                    ex.printStackTrace();
                }

                return session;
            }

            protected void handleResult(Session session) {
                // A null session means an exception was caught before the Session was built, so
                // error holds that exception for onError.
                if (session != null) {
                    SessionManager.getInstance().setSession(session);
                    // Keeps the new session alive (NetChangeReceiver restarts it after a re-login).
                    com.cn21.ecloud.family.service.SessionKeepAlive.getInstance().start2();
                    if (listener != null) {
                        listener.onLoginSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        }.executeOnExecutor(threadPool);
    }

    // 记录服务器返回的Date头及对应的本地开机时间
    protected static void syncServerTime(FrontService service) {
        try {
            // Reads the Date header from the service's last response. With no header, the previous
            // AppState values stay as they were.
            Header[] values = service.getResponseHeaders("Date");
            if (values != null && values.length > 0) {
                AppState.sessionToken = values[0].getValue();
                // elapsedRealtime counts from boot and ignores changes to the wall clock, which
                // gives a steady reference taken next to the server time.
                AppState.lastSyncTime = SystemClock.elapsedRealtime();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface LoginCallback {
        void onError(Throwable error);

        void onLoginSuccess();
    }
}
