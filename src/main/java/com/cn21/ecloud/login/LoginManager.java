/*
 * Runs one login step at a time on a background pool and reports the outcome to a LoginCallback.
 * Each public login method builds a step through LoginStepFactory and hands it to executeStep.
 * executeStep cancels any running task, then starts a new one that calls prepare and then
 * obtainSession off the main thread and keeps any exception for onPostExecute. onLoginFinished
 * turns that exception into onError, or its absence into onSuccess. onUserLogin is a separate
 * static hook that sends analytics events and clears the playback record when the signed-in user
 * changes.
 */
package com.cn21.ecloud.login;

import android.util.Log;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UserInfo;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.ThreadPools;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;

public class LoginManager {
    private static final Executor executor = ThreadPools.createDefaultPool();
    private static final Executor singleExecutor = ThreadPools.createDefaultPool();
    private LoginCallback listener;
    /**
     * Handle of the most recently started task, kept so that a new login or cancelCurrentTask can
     * stop it.
     */
    private BackgroundTask currentTask;

    public LoginManager(LoginCallback listener) {
        this.listener = listener;
    }

    public void cancelCurrentTask() {
        if (currentTask != null) {
            currentTask.cancel();
        }
        currentTask = null;
    }

    public void loginWithCachedToken() {
        // Type 1 needs no credentials, so key and value are null.
        executeStep(LoginStepFactory.create(1, null, null));
        Logger2.info("QNMLogin", "==============>>>>>>缓存token登录");
    }

    public void loginWithPassword(String username, String password) {
        executeStep(LoginStepFactory.create(2, username, password));
        Logger2.info("QNMLogin", "==============>>>>>>普通登录 用户名 + 密码");
    }

    private void executeStep(final LoginStep step) {
        if (step == null) {
            return;
        }

        // Cancelling also cancels the old step, so a step that still uses LoginTask's
        // obtainSession and has not reached it throws CancellationException.
        cancelCurrentTask();
        CancellableLoginTask<Void, Void, Session> task = new CancellableLoginTask<Void, Void, Session>(step) {
            // Set on the worker thread and read in onPostExecute; each task has its own copy.
            private Exception error;

            @Override
            protected Session doInBackground(Void... params) {
                if (step == null) {
                    return null;
                }

                Session session = null;
                try {
                    // A false prepare returns null with no error, which still leads to onSuccess.
                    if (!step.prepare()) {
                        return null;
                    }

                    session = step.obtainSession();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                return session;
            }

            @Override
            protected void onPostExecute(Session session) {
                // The outcome depends only on error, not on whether a session came back.
                onLoginFinished(session, error);
                Log.i("QNMLogin", "==============>>>>>>登录获取Session: " + (session == null ? "null" : false));
                Log.i("QNMLogin", "==============>>>>>>只是获取到了189的AssessToken: " + (session == null ? "null" : "***"));
            }
        };

        currentTask = task.executeOnExecutor(executor);
    }

    final void onLoginFinished(Session session, Exception error) {
        if (null != error) {
            if (null != listener) {
                listener.onError(error);
            }
        } else {
            if (null != listener) {
                listener.onSuccess();
            }
        }
    }

    public static final void onUserLogin(String userName) {
        MobclickAgent.onEvent(ApplicationEx.app, "user_logined");
        // first_login is sent only once, because the flag is marked right after it.
        if (!AppPreferences.isFirstLogined(ApplicationEx.app)) {
            MobclickAgent.onEvent(ApplicationEx.app, "first_login");
            AppPreferences.markFirstLogined(ApplicationEx.app);
        }

        Session session = SessionManager.getInstance().getSession();
        // With no session the name is empty, so it differs from any non-empty stored name and the
        // record is cleared.
        String currentUserName = session != null ? CommonUtils.stripEmailDomain(session.getAccount()) : "";
        String oldUserName = AppPreferences.getUserName(ApplicationEx.app);
        if (!currentUserName.equals(oldUserName)) {
            PlaybackRecord.getInstance().clearRecord(ApplicationEx.app);
            EventBus.getDefault().post(new UserInfo());
        }
    }

    abstract class CancellableLoginTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {
        protected LoginStep step;

        public CancellableLoginTask(LoginStep step) {
            this.step = step;
        }

        @Override
        public void cancel() {
            // super.cancel runs first, then the step's own cancel sets its flag.
            super.cancel();
            if (step != null) {
                step.cancel();
            }
        }
    }
}
