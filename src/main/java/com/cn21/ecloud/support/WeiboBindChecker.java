/*
 * Asks the platform service for the account's Weibo bindings in the background. It reports through
 * Callback2 whether one matches the given code. The arguments are kept in fields, and the task
 * reads them later, so a second call before the first finishes overwrites them. An optional
 * loading dialog covers the request.
 */
package com.cn21.ecloud.support;

import com.cn21.ecloud.analysis.bean.WeiboBind;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

public class WeiboBindChecker {
    private BaseActivity activity;
    private boolean showProgress;
    private LoadingDialog progressDialog;
    private Callback2 callback;
    private String microblogCode;

    /**
     * Stores the arguments and starts the request at once. The callback runs later on the UI
     * thread, from onPostExecute.
     */
    public void checkWeiboBound(String microblodCode, BaseActivity activity, Boolean showProgress, Callback2 callback) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.callback = callback;
        this.microblogCode = microblodCode;
        fetchWeiboBindings();
    }

    private void fetchWeiboBindings() {

        NetworkAsyncTask<Void, Void, List<WeiboBind>> task = new NetworkAsyncTask<Void, Void, List<WeiboBind>>(activity) {
            private Throwable throwable;
            private ECloudResponseException responseException;

            @Override
            protected void onPreExecute() {
                if (showProgress) {
                    progressDialog = new LoadingDialog(activity);
                    progressDialog.setMessage("正在获取微博信息...");
                    progressDialog.show();
                }
            };

            @Override
            protected List<WeiboBind> doInBackground(Void... params) {
                List<WeiboBind> snsBindings = null;
                try {
                    ensurePlatformService();
                    snsBindings = mPlatformService.getWeiboBindList();
                } catch (ECloudResponseException e) {
                    responseException = e;
                    e.printStackTrace();
                } catch (CancellationException e) {
                    // Cancellation and I/O failures both go to throwable, which becomes onError; a
                    // server response error is kept apart.
                    throwable = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    throwable = e;
                    e.printStackTrace();
                }
                return snsBindings;
            }

            @Override
            protected void onPostExecute(List<WeiboBind> snsBindings) {
                if (showProgress && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // throwable is checked first and gives onError. A response error gives onNotBound.
                // Otherwise the list is searched, and only an exact code match gives onBound. A
                // null list also gives onNotBound.
                if (throwable != null) {
                    callback.onError();
                } else if (responseException != null) {
                    callback.onNotBound();
                } else if (snsBindings != null) {
                    for (WeiboBind snsBin : snsBindings) {
                        if (snsBin.microblogCode.equals(microblogCode)) {
                            callback.onBound();
                            return;
                        }
                    }
                    callback.onNotBound();
                } else {
                    callback.onNotBound();
                }
            };
        };
        // The task runs on the activity's serial executor and is handed to autoCancel.
        activity.autoCancel(task.executeOnExecutor(activity.getSerialExecutor(), new Void[0]));
    }

    /**
     * onPostExecute calls one of these three methods for each finished check.
     */
    public interface Callback2 {
        void onBound();
        void onNotBound();
        void onError();
    }
}
