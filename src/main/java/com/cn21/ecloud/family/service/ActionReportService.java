/*
 * Runs a background thread that sends stored user-action records to the server at intervals and
 * applies the settings the server returns. The thread calls reportActions and then sleeps for
 * dataReportingInterval milliseconds, a value the server reply can change. The same reply adjusts
 * FlowCollectionService's sampling interval and record cap. A non-null reply clears both the
 * stored actions and FlowCollectionService.pendingActions, so the two services share that list.
 */
package com.cn21.ecloud.family.service;

import android.os.Process;
import android.text.TextUtils;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.ActionRptResult;
import com.cn21.ecloud.c.dynamic.store.UserActionDao;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.utils.UserActionReporter;
import com.cn21.sdk.family.netapi.SessionInfo;

import org.apache.http.entity.StringEntity;

public class ActionReportService {
    private static ActionReportService instance;
    private ActionReportThread reportThread;
    private PlatformService reportApi;
    /**
     * The default of 360000 ms is six minutes between reports. A server value, given in seconds,
     * replaces it, and the thread reads it before each sleep.
     */
    public static long dataReportingInterval = 360000L;

    private ActionReportService() {
    }

    private static Object lock = new Object();

    public static ActionReportService getInstance() {
        // Locking makes concurrent first calls create only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ActionReportService();
            }
        }
        return instance;
    }

    public void start() {
        // Stopping first means a repeated start signals the old thread and launches a fresh one.
        // The old thread only sees its flag after its current report and sleep finish.
        stop();
        if (reportThread == null) {
            reportThread = new ActionReportThread();
            reportThread.start();
        }
    }

    public void stop() {
        if (reportThread != null) {
            reportThread.requestStop();
            reportThread = null;
        }
    }

    class ActionReportThread extends Thread {

        private boolean mStop = false;

        public ActionReportThread() {
            super("ActionReport_thread");
        }

        public void run() {
            // 低于后台线程优先级
            Process.setThreadPriority(13);
            // The flag is checked once per cycle, so after requestStop the thread may still run
            // one more report and sleep.
            while (!mStop) {
                try {
                    reportActions();
                    sleep(dataReportingInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void requestStop() {
            mStop = true;
        }
    }

    private void reportActions() {
        String body = new UserActionReporter(ApplicationEx.app).buildReportBody();
        // A null or empty body means there is nothing to send, so the network call is skipped.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            SessionInfo session = FamilySessionManager.getInstance().getSession();
            // A new API object is built each cycle from the current session, so a session change
            // since the last report is picked up.
            reportApi = new ActionReportApiImpl(session);
            StringEntity se = new StringEntity(body);
            ActionRptResult result = reportApi.reportAction(se);
            // Reply values are in seconds and are multiplied by 1000. For example, a
            // speedSampleInterval of 30 becomes 30000 ms. Zero or negative values keep the current
            // setting.
            if (result != null && result.speedSampleInterval > 0) {
                FlowCollectionService.sampleIntervalMs = result.speedSampleInterval * 1000;
            }
            if (result != null && result.speedSampleDataLimit > 0) {
                FlowCollectionService.sampleDataLimit = result.speedSampleDataLimit;
            }
            if (result != null && result.dataReportingInterval > 0) {
                dataReportingInterval = result.dataReportingInterval * 1000;
            }
            //清除上传下载流量统计数据
            if (result != null) {
                UserActionDao.create(ApplicationEx.app).clearActions();
                FlowCollectionService.pendingActions.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
