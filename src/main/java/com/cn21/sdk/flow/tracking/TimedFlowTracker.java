/*
 * Accumulates traffic counts and reports them to GlobalFlowManager once they stop changing between
 * two 20-second checks, or at once when the total passes 20 MiB. Each onFlow call starts the check
 * timer if none is running, and a quiet-period report stops it again.
 */
package com.cn21.sdk.flow.tracking;

import com.cn21.sdk.base.util.DeviceUtils;
import com.cn21.sdk.base.util.DeviceUtils2;
import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.report.scheduler.model.FlowRecord;

import java.util.Timer;
import java.util.TimerTask;

public class TimedFlowTracker implements FlowListener {

    private FlowRecord previousFlow;
    private FlowRecord currentFlow = new FlowRecord();

    private Timer timer;

    @Override
    public void onFlow(FlowType type, long size) {
        switch (type) {
            case DOWN:
                currentFlow.addDownloadDataFlow(size);
                break;
            case UP:
                currentFlow.addUploadDataFlow(size);
                break;
        }


        synchronized (currentFlow) {
            if (currentFlow.downloadDataFlow + currentFlow.uploadDataFlow > 20 * 1024 * 1024) {
                // Aliasing previousFlow to currentFlow makes the equality test in checkFlow pass
                // for any non-zero totals, forcing a report. Passing false keeps the timer
                // running.
                previousFlow = currentFlow;
                checkFlow(false);
            }
        }
        startTimer();
    }

    /**
     * Cancelling and nulling the timer lets the next onFlow create a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    checkFlow(true);
                }
            };
            timer.schedule(timerTask, 0, 20000);
        }
    }

    /**
     * Reports the current flow once it has not changed since the previous check.
     */
    private void checkFlow(boolean stopTimer) {
        synchronized (currentFlow) {
            if (previousFlow == null) {
                previousFlow = new FlowRecord();
            }
            // A report happens only when both counters equal the last snapshot and are not both
            // zero. For example, 1000 bytes at one check and still 1000 twenty seconds later is
            // reported, while a change or zero totals just take a new snapshot.
            if (currentFlow.downloadDataFlow == previousFlow.downloadDataFlow &&
                    (currentFlow.downloadDataFlow != 0 || currentFlow.uploadDataFlow != 0) &&
                    currentFlow.uploadDataFlow == previousFlow.uploadDataFlow) {
                if (SessionHolder.mContext != null) {
                    currentFlow.networkAccessMode = DeviceUtils.getNetworkAccessMode(SessionHolder.mContext);
                    currentFlow.appKey = DeviceUtils2.getAppKey(SessionHolder.mContext);
                }
                if (SessionHolder.loginInfo != null) {
                    currentFlow.userAccount = SessionHolder.loginInfo.loginName;
                }

                FlowRecord flowRecord = currentFlow.copy();
                GlobalFlowManager.getInstance().recordFlow(flowRecord);
                currentFlow.downloadDataFlow = 0;
                currentFlow.uploadDataFlow = 0;
                // Clearing previousFlow ends any aliasing, so the next check starts from a fresh
                // snapshot.
                previousFlow = null;
                if (stopTimer) {
                    stopTimer();
                }
            } else {
                previousFlow = currentFlow.copy();
            }
        }
    }
}
