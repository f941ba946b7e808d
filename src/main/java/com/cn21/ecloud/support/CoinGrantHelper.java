/*
 * Requests a reward-coin grant for a finished task on a background task and delivers the outcome
 * on the completion callback. grantCoins gets the current session, asks the platform service for
 * the grant and stamps the task id on the result. Any exception or null response is replaced by a
 * result whose code is "-99". The result goes to the listener if one was given; otherwise it is
 * sent as a broadcast with the result in the "result" extra.
 */
package com.cn21.ecloud.support;

import android.content.Context;
import android.content.Intent;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.analysis.bean.GrantCoinResult;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;

/**
 * 完成福利任务之后，用于调用接口领取奖励
 */
public class CoinGrantHelper {
    private Context mContext;
    private CoinGrantListener listener;
    public CoinGrantHelper(Context context) {
        this(context, null);
    }

    public CoinGrantHelper(Context context, CoinGrantListener listener) {
        // Keeps the application context rather than the caller's context, and the broadcast is
        // sent from this context.
        this.mContext = context.getApplicationContext();
        this.listener = listener;
    }

    public void grantCoins(final String taskId) {
        new BackgroundTask<Void, Void, GrantCoinResult>(){
            private Exception error;

            @Override
            protected GrantCoinResult doInBackground(Void... voids) {
                GrantCoinResult result = null;
                try {
                    Session session = SessionManager.getInstance().getSession();
                    result = ServicePool.getInstance().obtainPlatformService(session).grantCoins(taskId);
                    // The response is stamped with the task id so whoever receives it can match it
                    // to the request that produced it.
                    if (result != null)
                        result.taskId = taskId;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(GrantCoinResult grantCoinResult) {
                handleResult(grantCoinResult);
            }

            protected void handleResult(GrantCoinResult result) {
                // A caught exception and a null response lead to the same fallback, so the
                // listener or broadcast always gets a non-null result with taskId set.
                if (error != null
                        || result == null) {
                    result = new GrantCoinResult();
                    result.result = "-99"; // 返回结果错误
                    result.taskId = taskId;
                }

                // The listener and the broadcast are exclusive: once a listener is given, no
                // broadcast is sent.
                if (isListenerMissing()) {
                    sendResultBroadcast(result);
                } else {
                    listener.onCoinGranted(result);
                }
            }

        }.execute2();
    }

    private boolean isListenerMissing() {
        return (listener == null);
    }

    private void sendResultBroadcast(GrantCoinResult result) {
        try {
            // Exceptions from building or sending the broadcast are only printed and never reach
            // the caller.
            if (mContext != null) {
                Intent intent = new Intent("com.cn21.ecloud.action.Grant_COIN_RESULT");
                intent.putExtra("result", result);
                mContext.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface CoinGrantListener {
        void onCoinGranted(GrantCoinResult result);
    }
}
