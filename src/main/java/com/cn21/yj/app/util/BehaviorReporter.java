/*
 * Collects user behaviour items in shared preferences and uploads them in batches. addBehavior
 * appends each item with a timestamp to one comma-joined string under the key yj_behavior_log, and
 * flushReports posts that string signed with the user token. A flush happens when the string
 * reaches 439 characters, on each timer tick, and when reporting stops. The stored string is
 * cleared only after a response with request tag 0 and code 0, so a failed upload leaves it in
 * place for the next flush.
 */
package com.cn21.yj.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BehaviorReporter {
    private static final String TAG = "";
    private static final String reportUrl = AppConstants.baseUrl + "/collect/behaivorLog";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    /**
     * Timer and task are both set while reporting runs and both null after stopReporting;
     * startReporting uses them to tell whether a schedule is already running.
     */
    private static Timer timer;
    private static TimerTask reportTask;

    public static void startReporting() {
        if (null != timer || null != reportTask) {
            // Restarting goes through stopReporting, which also flushes what is stored before the
            // new timer begins.
            stopReporting();
        }

        /*
        每隔10分钟上报一次
         */
        int TEN_MINUTES = 10 * 60 * 1000;
        timer = new Timer();
        reportTask = new TimerTask() {
            @Override
            public void run() {
                flushReports();
            }
        };
        // Delay and period are both 600000 ms, so the first upload comes ten minutes after start
        // rather than at once, and each run happens on the Timer's own thread.
        timer.schedule(reportTask, TEN_MINUTES, TEN_MINUTES);

        Log.d(TAG, "startReport timeTask");
    }

    public static void addBehavior(String item) {
        String dateStr = dateFormat.format(new Date());
        // Each stored entry is the item, a colon, then the formatted current time.
        item += ":" + dateStr;
        Log.d(TAG, "addBehavior: " + item);
        String logs = PrefsUtils.getString(YjApplication.app, "yj_behavior_log");
        if (TextUtils.isEmpty(logs)) {
            logs = item;
        } else {
            logs += "," + item;
        }
        PrefsUtils.putString(YjApplication.app, "yj_behavior_log", logs);
        /*
            事件长度达到439个字符，则上报。
         */
        if (logs.length() >= 439) {
            flushReports();
        }
    }

    public static void stopReporting() {
        flushReports();
        if (null != reportTask) {
            reportTask.cancel();
            reportTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }   
        Log.d(TAG, "stopReport timeTask");
    }

    private static void flushReports() {
        String logs = PrefsUtils.getString(YjApplication.app, "yj_behavior_log");
        if (TextUtils.isEmpty(logs)) {
            return;
        } else {
            Map<String,String> params = new HashMap<String,String>();
            params.put("accessToken", DeviceUtils.getUserToken());

            params.put("logDataList", logs);
            params = RequestSigner.sign(params);

            NetClient.post(reportUrl, params, BaseEntity.class, 
                    new Callback(){
                public void handleResponse(int requestTag, BaseEntity resp) {
                    if(requestTag == 0 && resp != null && resp.code == 0){
                        PrefsUtils.putString(YjApplication.app, "yj_behavior_log", "");
                        Log.d(TAG, "report behavior success");
                    }
                }

                @Override
                public void onFailed(Exception e) {
                }

                @Override
                public void onResponse(int requestTag, Object resp) {
                    handleResponse(requestTag, (BaseEntity) resp);
                }
            });
        }
    }
}
