/*
 * Polls the smart-photo analysis status for the current family once a minute and reports it under
 * the EventBus tag "analysisYTRemain". startPolling records a tag and sends an intent flagged
 * startPolling. Each onStartCommand cancels any running PollingTask and starts a new one only for
 * a flagged intent. The first poll always reports; later polls report only when the remaining
 * count reaches 0, after which the thread ends but the service keeps running until stopPolling.
 */
package com.cn21.ecloud.family.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.smartphoto.netapi.SmartPhotoApi;
import com.cn21.ecloud.smartphoto.netapi.bean.AnalysisStatus;
import com.cn21.ecloud.smartphoto.netapi.factory.ServiceFactory;
import com.cn21.ecloud.smartphoto.netapi.factory.SmartPhotoManager;

import org.simple.eventbus.EventBus;

public class ScheduleUpdateYTStatusService extends Service {

    /**
     * Static so the tag outlives service instances and restartPolling can read it without a
     * running service.
     */
    private static String pollingTag;
    private PollingTask pollingTask;

    public static void startPolling(Context context, String tag) {
        pollingTag = tag;
        Intent intent = new Intent(context, ScheduleUpdateYTStatusService.class);
        intent.putExtra("startPolling", true);
        context.startService(intent);
    }

    public static void restartPolling(Context context, String tag) {
        // Returns without effect when another tag owns polling; with no tag recorded yet, any
        // caller passes.
        if (pollingTag != null && !pollingTag.equals(tag)) return;
        // The intent carries no startPolling extra, so onStartCommand cancels the current task and
        // starts none.
        Intent intent = new Intent(context, ScheduleUpdateYTStatusService.class);
        context.startService(intent);
    }

    public static void stopPolling(Context context) {
        Intent intent = new Intent(context, ScheduleUpdateYTStatusService.class);
        context.stopService(intent);
    }

    public ScheduleUpdateYTStatusService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // At most one PollingTask is alive per service instance; the old one is cancelled before
        // the intent is examined.
        if (pollingTask != null) {
            pollingTask.cancel();
            pollingTask = null;
        }

        if (intent != null && intent.getBooleanExtra("startPolling", false)) {
            pollingTask = new PollingTask(startId);
            pollingTask.start();
            Logger2.debug("ScheduleUpdateYTStatusService", "onStartCommand mPollingTask.start");
        }

        // If the system recreates the service after killing it, the redelivered intent is null and
        // starts no polling.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollingTask != null) {
            pollingTask.cancel();
            pollingTask = null;
        }
    }

    /**
     * cancelled and firstPolling are plain fields written by cancel() from the calling thread and
     * read by the polling thread.
     */
    private class PollingTask extends Thread implements Runnable {

        private boolean cancelled = false;
        private boolean firstPolling = true;
        private int startId;


        public void cancel() {
            cancelled = true;
            firstPolling = false;
            // Releasing the API targets an in-flight request. interrupt wakes the minute-long
            // sleep so the cancelled flag is seen promptly.
            if (statusApi != null) {
                statusApi.release();
            }

            if (isAlive()) {
                interrupt();
            }
        }

        public PollingTask(int startId) {
            this.startId = startId;
        }

        @Override
        public void run() {
            while(true) {
                if(cancelled)
                    break;
                AnalysisStatus result = fetchStatus();
                Logger2.debug("ScheduleUpdateYTStatusService", "mFirstPolling:" + firstPolling + " mStartId:" + startId);
                if (firstPolling) {
                    postStatus(result);
                    firstPolling = false;
                    // Evaluates as (result != null && remain == 0) || result == null. The first
                    // poll stops when nothing is left or the fetch failed. For example, remain 5
                    // posts "analysis_first_remain_1" and keeps polling.
                    if (result != null && result.getRemain() == 0 || result == null) {
                        break;
                    }
                } else {
                    // Later polls that return null or a non-zero remain post nothing and keep
                    // looping.
                    if (result != null && result.getRemain() == 0) {
                        Logger2.debug("ScheduleUpdateYTStatusService", "report analysis finish  result.getRemain:" + result.getRemain());
                        postStatus(result);
                        break;
                    }
                }

                try {
                    Thread.sleep(1000 * 60);
                } catch (Exception e) {
                    // An interrupt from cancel lands here, and the next iteration sees cancelled
                    // and exits.
                    Logger2.debug("ScheduleUpdateYTStatusService", "Thread.sleep Exception:" + e.getMessage() + " mStartId:" + startId);
                }
            }
        }

        private SmartPhotoApi statusApi;
        private SmartPhotoManager analysisService;

        private AnalysisStatus fetchStatus() {
            if(analysisService == null) {
                analysisService = ServiceFactory.getService();
            }
            try {
                statusApi = analysisService.getApi();
                // Any exception, including one caused by release during cancel, turns into a null
                // result.
                return statusApi.getAnalysisStatus(FamilySessionManager.getInstance().getFamilyId());
            } catch (Exception e) {
                Logger2.debug("ScheduleUpdateYTStatusService", "updateAnalysisStatus Exception:" + e.getMessage());
                return null;
            }
        }

        private void postStatus(AnalysisStatus result) {
            //发送页面刷新EventBus
            if (result != null) {
                if (result.getRemain() == 0) {
                    // postStatus runs before run clears firstPolling, so the first poll posts the
                    // first_* strings. A later remain of 0 reaches here with firstPolling false
                    // and posts "analysis_remain_0".
                    if (firstPolling)
                        EventBus.getDefault().post("analysis_first_remain_0", "analysisYTRemain");
                    else
                        EventBus.getDefault().post("analysis_remain_0", "analysisYTRemain");
                } else {
                    EventBus.getDefault().post("analysis_first_remain_1", "analysisYTRemain");
                }
            } else {
                EventBus.getDefault().post("analysis_first_remain_ex", "analysisYTRemain");
            }
        }
    }
}
