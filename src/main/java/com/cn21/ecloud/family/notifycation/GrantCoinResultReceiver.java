/*
 * Handles coin-grant result broadcasts and shows the result tip as a toast only when this app's
 * package owns the top activity of the most recent task. The result arrives as a serialized
 * GrantCoinResult in the "result" extra; in the background it is only logged.
 */
package com.cn21.ecloud.family.notifycation;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.GrantCoinResult;

import java.util.List;

/**
 * 金币赠送结果结果消息广播接收
 */
public class GrantCoinResultReceiver extends BroadcastReceiver {
    /**
     * Passed straight to Toast.makeText as the duration.
     */
    private static int duration = 5000;
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.cn21.ecloud.action.Grant_COIN_RESULT".equals(intent.getAction())){
            Logger2.info("GrantCoinResultReceiver","Grant Coin Result Received data");

            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for at most one task, so the loop body runs at most once.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    Logger2.info("GrantCoinResultReceiver","runningTaskInfo.topActivity with componentName = " +componentName);
                    // The top activity's package is compared with this app's package to decide
                    // foreground from background.
                    if(componentName.getPackageName().equals(context.getPackageName())){//应用在前台运行，弹toast
                        GrantCoinResult coinResult = (GrantCoinResult)intent.getSerializableExtra("result");
                        showGrantResultToast(coinResult,context);
                    }else{//应用在后台运行，不弹toast
                        Logger2.info("GrantCoinResultReceiver","应用在后台运行，不提示送流量结果");
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 显示金币发送结果的toast
     *
     * @param result
     * @param context
     */
    private void showGrantResultToast(GrantCoinResult result, Context context) {
        // A missing result shows nothing; a toast needs result "1" and a non-empty tip.
        if (result == null) {
            return;
        }
        if ("1".equals(result.result)) {//showtoast or not
            if (!TextUtils.isEmpty(result.resultTip)) {
                Toast.makeText(context, result.resultTip, duration).show();
            }
        }
    }

}
