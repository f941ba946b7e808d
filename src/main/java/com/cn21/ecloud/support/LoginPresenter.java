/*
 * Logs in to the family cloud service on a shared background pool using the stored access token,
 * then stores the session and reports to a LoginCallback. doInBackground gets the token, calls the
 * front service login with device, network and SIM details, and may scan the family storage info
 * for a TASK_MESSAGE_FAMILY task, keeping its progress in messageTaskResult. onPostExecute
 * dismisses the optional loading dialog and returns a null session as a failure. On success it
 * runs saveLoginSession, then recordMsgTaskResult, then the callback. loginTask keeps the latest
 * task so cancelLogin can reach it.
 */
package com.cn21.ecloud.support;

import android.text.TextUtils;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UserInfo;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.family.qos.QosCacheUpdater;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTask;
import com.cn21.sdk.family.netapi.service.FamilyService;
import com.cn21.sdk.family.netapi.service.ServicePool;

import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;

public class LoginPresenter {
    /**
     * Static, so the login tasks of every presenter instance run on this one pool.
     */
    private static final Executor executor = ThreadPools.createDefaultPool();

    private LoginCallback callback;

    /**
     * Each login() call reassigns this, so cancelLogin reaches only the most recently started
     * task.
     */
    private Cancelable loginTask;
    /**
     * Null when the one-argument constructor is used; every use checks for null first.
     */
    private LoadingDialog loadingDialog;

    public LoginPresenter(LoginCallback callback) {
        this.callback = callback;
    }

    public LoginPresenter(LoginCallback callback, LoadingDialog loadingDialog) {
        this.callback = callback;
        this.loadingDialog = loadingDialog;
    }

    /**
     * Does nothing if login() has never been called.
     */
    public void cancelLogin() {
        if (loginTask !=  null) {
            loginTask.cancel();
        }
    }

    public void login() {
        loginTask = new BackgroundTask<Void, Void, SessionInfo>() {

            // Written only in the outer catch and read in onPostExecute; it stays null on success.
            private Exception loginError;

            // Stays null unless the storage info lists a TASK_MESSAGE_FAMILY task, and
            // recordMsgTaskResult then changes nothing.
            private Long messageTaskResult;

            @Override
            protected SessionInfo doInBackground(Void... params) {
                try{
                    String token = AccessTokenManager.getInstance().getAccessToken();

                    // A null or empty token fails at once with code 7, before any device info is
                    // gathered. The outer catch turns this into onLoginFailed.
                    if(TextUtils.isEmpty(token))
                        throw new ECloudResponseException(7, "e189AccessToken is empty.");

                    String macAddress = DeviceInfoUtils.getMacAddress(ApplicationEx.app);
                    ClientBean clientBean = DeviceInfoUtils.getClientInfo(ApplicationEx.app);
                    String networkType = NetworkUtils.getNetworkType(ApplicationEx.app);
                    String simOperatorName = DeviceInfoUtils.getSimOperatorName(ApplicationEx.app);

                    SessionInfo sessionInfo = ServicePool.getInstance().acquireFrontService().login(token, "FAMILY_ANDROID", AppState.CLIENT_VERSION, clientBean.imei, clientBean.model, clientBean.osFamily, clientBean.osVersion,
                            networkType, simOperatorName, null, macAddress, AppState.channelId);

                    Logger2.info("QNMLogin", "登录家庭云成功，拿到了Session: \nmLoginName：" + sessionInfo.getLoginName()
                                    + "\nmKeepAlive: " + sessionInfo.getTtl());

                    FamilyService familyService = ServicePool.getInstance().acquireFamilyService(sessionInfo);

                    // Worked out before saveLoginSession saves the new user name, so the
                    // comparison is still against the previously saved account.
                    boolean isUserChanged = isUserChanged(sessionInfo);
                    long msgTaskResult = AppPreferences.getShowAnnouncementTime(ApplicationEx.app);

                    Logger2.debugFormat("msgTask", "user changed ? %s ... is msg task completed ? %s", isUserChanged, msgTaskResult);

                    // This check has its own try block. An exception in it is logged and the
                    // login still succeeds with the obtained session.
                    try {
                        // Example: with the same user and a stored value of 2, no storage query is
                        // made. A changed user, or any other stored value, queries storage info
                        // with argument 1L.
                        if (isUserChanged || msgTaskResult != 2) {
                            for (DeviceTask deviceTask : familyService.getStorageInfo(1L).tasks) {
                                if("TASK_MESSAGE_FAMILY".equals(deviceTask.taskId)) {
                                    // If several tasks carry this id, the last match decides the
                                    // value kept.
                                    messageTaskResult = deviceTask.progress;

                                    boolean isFinished = messageTaskResult == -1;
                                    // The task is re-run through FamilyTaskRunner only when the
                                    // server progress is -1 and the stored value is 1.
                                    if (isFinished && msgTaskResult == 1) {
                                        Logger2.debug("msgTask", "user finish task, api not finish task");
                                        new FamilyTaskRunner().runDoTask("TASK_MESSAGE_FAMILY");
                                    }
                                }
                            }
                        }
                    } catch (Exception taskError) {
                        Logger2.debug("msgTask", "msg task check failed: " + taskError);
                    }
                    return sessionInfo;
                }catch(Exception e){
                    // Returning null below is the only failure signal, so a failed login always
                    // reaches onLoginFailed with a non-null exception.
                    loginError = e;
                    e.printStackTrace();
                    Logger2.info("QNMLogin" , "登录家庭云异常，" + e.getCause() + "，" );
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loadingDialog != null) loadingDialog.show();
            }

            @Override
            protected void onPostExecute(SessionInfo result) {
                // Dismissed in both outcomes, before either callback runs.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (result == null) {
                    if (callback != null) {
                        callback.onLoginFailed(loginError);
                    }
                } else {
                    // The session and the user-change side effects are in place before
                    // onLoginSuccess runs.
                    saveLoginSession(result);
                    recordMsgTaskResult(messageTaskResult);

                    if (callback != null) {
                        callback.onLoginSuccess(result);
                    }
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Example: null (no task found) or -1 leaves the preference as it is. Progress 50 stores 2, so
     * later logins by the same user skip the storage query.
     */
    private void recordMsgTaskResult(Long messageTaskResult) {
        Logger2.debug("msgTask", "api result : " + messageTaskResult);
        if (messageTaskResult != null && messageTaskResult != -1) {
            Logger2.debug("msgTask", "api finish task, set user finish task");
            AppPreferences.setShowAnnouncementTime(ApplicationEx.app, 2);
        }
    }

    /**
     * Called only with a non-null session from onPostExecute. The login name is compared with its
     * email domain removed, and only on a difference are the playback record cleared and an empty
     * UserInfo posted on the default EventBus.
     */
    private void saveLoginSession(SessionInfo result) {
        FamilySessionManager manager = FamilySessionManager.getInstance();
        manager.setSession(result);

        String loginName = "";
        if(result != null){
            loginName = CommonUtils.stripEmailDomain(result.getLoginName());
        }

        if(!loginName.equals(AppPreferences.getUserName(ApplicationEx.app))){
            //清楚上一个账号的播放记录
            PlaybackRecord.getInstance().clearRecord(ApplicationEx.app);
            UserInfo userInfo = new UserInfo();
            EventBus.getDefault().post(userInfo);
        }

        // Must come after the comparison above; saving first would make the names always match,
        // and the user-change side effects would never run.
        AppPreferences.saveCredentials(ApplicationEx.app, loginName, null);
        QosCacheUpdater.getInstance().updateCacheAsync(false);
    }

    /**
     * Uses the same comparison as saveLoginSession but has no side effects. A null session
     * compares "" with the saved name.
     */
    private boolean isUserChanged(SessionInfo result) {
        String newUser = "";

        if(result != null){
            newUser = CommonUtils.stripEmailDomain(result.getLoginName());
        }

        return !newUser.equals(AppPreferences.getUserName(ApplicationEx.app));
    }

    /**
     * Both methods are called from onPostExecute. onLoginFailed always receives the exception
     * caught during login.
     */
    public interface LoginCallback {
        void onLoginSuccess(SessionInfo sessionInfo);

        void onLoginFailed(Exception e);
    }
}
