/*
 * Samples the app's traffic counters on a background thread and turns each interval's growth into
 * upload or download action records. These records are queued in the static pendingActions list.
 * start() records baseline counter values and then launches the thread. Each cycle measures the
 * change since the last reading, records positive changes, moves the baseline forward and sleeps
 * for sampleIntervalMs. ActionReportService changes sampleIntervalMs and sampleDataLimit from
 * server replies, and it empties pendingActions after a successful report.
 */
package com.cn21.ecloud.family.service;

import android.os.Process;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Qos;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowCollectionService {
    private static FlowCollectionService instance;
    /**
     * Shared with ActionReportService, which empties it after a report. It never grows past
     * sampleDataLimit entries.
     */
    public static List<UserActionBeanV2> pendingActions = new ArrayList<>();
    private FlowCollectThread collectThread;
    /**
     * Counter readings from the previous sample; each change is measured from these.
     */
    private long lastUploadBytes;
    private long lastDownloadBytes;
    /**
     * The default is ten seconds. The same value, in whole seconds, is reported as totalTime.
     */
    public static long sampleIntervalMs = 10000L;
    /**
     * The maximum number of queued records. Once the list is full, new records are dropped and
     * older ones are kept.
     */
    public static long sampleDataLimit = 100L;

    private FlowCollectionService() {
    }

    private static Object lock = new Object();

    public static FlowCollectionService getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FlowCollectionService();
            }
        }
        return instance;
    }

    public void start() {
        stop();
        // The baseline is taken before the thread starts, so the first sample counts only traffic
        // since start rather than the counters' full totals.
        snapshotBaseline();
        if (collectThread == null) {
            collectThread = new FlowCollectThread();
            collectThread.start();
        }
    }

    public void stop() {
        if (collectThread != null) {
            collectThread.requestStop();
            collectThread = null;
        }
    }

    class FlowCollectThread extends Thread {

        private boolean mStop = false;

        public FlowCollectThread() {
            super("FlowCollect_thread");
        }

        public void run() {
            // 低于后台线程优先级
            Process.setThreadPriority(13);
            // The flag is checked once per cycle, so a stopped thread may still finish one sample
            // and sleep.
            while (!mStop) {
                try {
                    collectFlow();
                    sleep(sampleIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void requestStop() {
            mStop = true;
        }
    }

    private void snapshotBaseline() {
        lastUploadBytes = TrafficStats2.getInstance().getUploadBytes();
        lastDownloadBytes = TrafficStats2.getInstance().getDownloadBytes();
        Logger2.info("TrasferFlowCollectionService", "lastUploadBytes is " + lastUploadBytes);
        Logger2.info("TrasferFlowCollectionService", "lastDownloadBytes is " + lastDownloadBytes);
    }

    /**
     * For example, with a baseline of 1000 upload bytes and a reading of 1500, a 500-byte
     * uploadFlow record is added. An unchanged or decreased counter adds nothing.
     */
    private void collectFlow() {
        long uploadBytes = TrafficStats2.getInstance().getUploadBytes();
        long downloadBytes = TrafficStats2.getInstance().getDownloadBytes();

        long totalUploadBytes = uploadBytes - lastUploadBytes;
        long totalDownloadBytes = downloadBytes - lastDownloadBytes;
        Logger2.info("TrasferFlowCollectionService", "totalUploadBytes is " + totalUploadBytes);
        Logger2.info("TrasferFlowCollectionService", "totalDownloadBytes is " + totalDownloadBytes);
        if (totalUploadBytes > 0) {
            recordFlow("uploadFlow", totalUploadBytes);
        }
        if (totalDownloadBytes > 0) {
            recordFlow("downloadFlow", totalDownloadBytes);
        }
        // The baseline advances even when nothing was recorded, so each change covers only the
        // latest interval.
        lastUploadBytes = uploadBytes;
        lastDownloadBytes = downloadBytes;
    }

    /**
     * Builds one record with a key, a timestamp and an info map, which is also serialized to JSON.
     * totalTime is the configured interval, not the measured elapsed time.
     */
    private void recordFlow(String actionKey, long totalBytes) {
        UserActionBeanV2 userAction = new UserActionBeanV2();
        try {
            Map<String, Object> actionInfoMap = new HashMap<>();
            userAction.actionKey = actionKey;
            userAction.actionTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
            actionInfoMap.put("totalSize", totalBytes);
            // Integer division: 10000 ms gives 10, and 1500 ms gives 1.
            actionInfoMap.put("totalTime", sampleIntervalMs / 1000);
            Qos qos = QosMonitor.getInstance().getQos();
            // True only when a QoS object exists and reports that it started successfully.
            actionInfoMap.put("isQos", qos != null && qos.isSuccessfullyStart());
            actionInfoMap.put("networkAccessMode", NetworkUtils.getNetworkType(ApplicationEx.app));
            actionInfoMap.put("telecomsOperator", DeviceInfoUtils.getSimOperatorName(ApplicationEx.app));
            userAction.actionInfoMap = actionInfoMap;
            Gson gson = new Gson();
            userAction.actionInfo = gson.toJson(actionInfoMap);
            Logger2.info("TrasferFlowCollectionService", "上传下载流量统计数量：actionInfoJson== " + userAction.actionInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a limit of 100 and 100 records already queued, this record is discarded.
        if (pendingActions.size() < sampleDataLimit) {
            pendingActions.add(userAction);
        }
        Logger2.info("TrasferFlowCollectionService", "上传下载流量统计数量：" + pendingActions.size());
    }
}
