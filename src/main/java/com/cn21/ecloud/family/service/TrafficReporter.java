/*
 * Samples this app's traffic from TrafficStats on a background thread and reports the growth since
 * the last reported sample as a "dataFlow" user action. Each cycle copies AppState.dataFlow, fills
 * in its byte counters and compares it with the previous baseline. The byte deltas are sent only
 * when hasTrafficChanged sees enough change. The public static extraRxBytes is added to received
 * bytes and cleared after each report. start replaces any running thread, and stop asks it to end.
 */
package com.cn21.ecloud.family.service;

import android.net.TrafficStats;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.DataFlowBean;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class TrafficReporter {
    private static final String LOG_TAG = "TrafficReportService";
    private TrafficReportThread reportThread;
    // 额外计入的接收字节数，上报后清零
    public static long extraRxBytes;

    private static TrafficReporter instance;
    private static final Object instanceLock = new Object();
    private TrafficReporter() {
    }
    public static TrafficReporter getInstance() {
        synchronized (instanceLock) {
            if(instance == null) {
                instance = new TrafficReporter();
            }
        }
        return instance;
    }

    private void updateTrafficCounters(DataFlowBean bean) {
        // Runs only from API level 8 on. On older devices the copied bean keeps the sizes it
        // already had.
        if(android.os.Build.VERSION.SDK_INT - 8 >= 0) {
            int uid = android.os.Process.myUid();
            long upSize = TrafficStats.getUidTxBytes(uid);
            long downSize = TrafficStats.getUidRxBytes(uid) + extraRxBytes;
            Logger2.info(LOG_TAG, "TrafficStats.getUidTxBytes(uid) is " + upSize);
            Logger2.info(LOG_TAG, "TrafficStats.getUidRxBytes(uid) is " + downSize);

            synchronized (bean) {
                // TrafficStats returns a negative value when a counter is unsupported, so a
                // negative reading leaves the bean's previous size in place.
                if (upSize >= 0) {
                    bean.setUpSize(upSize);
                }
                if (downSize >= 0) {
                    bean.setDownSize(downSize);
                }
            }
        }
    }
    private void reportTraffic(DataFlowBean beanNew, DataFlowBean beanOld) throws CancellationException, ECloudResponseException, IOException {
        long upSize = beanNew.getUpSize() - beanOld.getUpSize();
        long downSize = beanNew.getDownSize() - beanOld.getDownSize();
        // Clamps negative deltas, which appear when a counter fell below the baseline. For
        // example, up 12000 against 10000 gives 2000, and down 5000 against 6000 gives 0, so only
        // the upload figure is non-zero.
        if(upSize < 0)
            upSize = 0;
        if(downSize < 0)
            downSize = 0;
        // Nothing is sent when both deltas are zero, even if hasTrafficChanged fired only because
        // a file count changed.
        if(upSize > 0 || downSize > 0) {
            Map<String, Object> actionInfo = new HashMap<String, Object>();
            actionInfo.put("uploadDataflow", upSize);
            actionInfo.put("downloadDataflow", downSize);
            actionInfo.put("networkAccessMode", NetworkUtils.getNetworkType(ApplicationEx.app));
            actionInfo.put("telecomsOperator", DeviceInfoUtils.getSimOperatorName(ApplicationEx.app));
            CommonUtils.reportUserAction("dataFlow", actionInfo);
            Logger2.debug(LOG_TAG, actionInfo.toString());
        }
    }
    private boolean hasTrafficChanged(DataFlowBean beanNew, DataFlowBean beanOld) {
        // Byte growth must exceed 500 in either direction. For example, up +400 with down +600
        // returns true, while +400 with +500 returns false unless a file count differs.
        if(beanNew.getUpSize() - beanOld.getUpSize() > 500)
            return true;
        if(beanNew.getDownSize() - beanOld.getDownSize() > 500)
            return true;
        if(beanNew.getDownFileCount() != beanOld.getDownFileCount())
            return true;
        if(beanNew.getUpFileCount() != beanOld.getUpFileCount())
            return true;
        return false;



    }

    public synchronized void start() {
        // Stopping first keeps one reporting thread per reporter. stop nulls the field, so a new
        // thread is always created below.
        stop();
        if(reportThread == null) {
            reportThread = new TrafficReportThread();
        }
        reportThread.start();
        Logger2.info(LOG_TAG, "traffic report start");
    }
    public synchronized void stop() {
        if(reportThread != null) {
            reportThread.requestStop();
        }
        reportThread = null;
        Logger2.info(LOG_TAG, "traffic report stop");
    }

    class TrafficReportThread extends Thread {
        private boolean mStop = false;
        private DataFlowBean previousBean = null;

        public TrafficReportThread() {
            super("trafficreport_thread");
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(13);
            // Taking the baseline before the first sleep means the first report covers only
            // traffic after start.
            previousBean = AppState.dataFlow.copy();
            updateTrafficCounters(previousBean);
            // Fall asleep for "dataReportingInterval"
            // Report traffic
            while(!mStop) {
                try {
                    try {
                        Thread.sleep(ActionReportService.dataReportingInterval);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    DataFlowBean current = AppState.dataFlow.copy();
                    updateTrafficCounters(current);
                    if (hasTrafficChanged(current, previousBean)) {
                        reportTraffic(current, previousBean);
                        previousBean = current;
                        // 重置
                        previousBean.setDownSize(previousBean.getDownSize() - extraRxBytes);
                        extraRxBytes = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void requestStop() {
            mStop = true;
            // Wakes the thread from its sleep so the loop can see the flag without waiting out the
            // interval.
            interrupt();
        }
    }

}
