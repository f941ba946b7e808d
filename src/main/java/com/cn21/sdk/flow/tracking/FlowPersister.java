/*
 * Buffers FlowRecords and writes them to the FlowDao in batches from a timer thread. addFlow
 * merges a record into the latest pending entry when user account and network mode match, and
 * otherwise queues it. The first record starts a timer that writes the queue immediately and then
 * every two minutes. A run that finds the queue empty cancels the timer, so the next addFlow
 * starts a new one.
 */
package com.cn21.sdk.flow.tracking;

import com.cn21.sdk.report.scheduler.model.FlowRecord;
import com.cn21.sdk.report.scheduler.ScheduledInternalReportManager;
import com.cn21.sdk.cloud.service.flow.storage.dao.FlowDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlowPersister {

    private final List<FlowRecord> pendingFlows = new ArrayList<>();

    private Timer flushTimer = null;

    private FlowRecord currentFlow = null;

    private FlowDao flowDao;

    public FlowPersister(FlowDao flowDao) {
        this.flowDao = flowDao;
    }

    public void addFlow(FlowRecord flowRecord) {
        synchronized (pendingFlows) {
            if (flowRecord != null) {
                if (flushTimer == null) {
                    flushTimer = new Timer("flow_persistence");
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            persistPending();
                        }
                    };
                    flushTimer.schedule(timerTask, 0, 120000);
                }

                if (currentFlow == null) {
                    currentFlow = new FlowRecord();
                }
                // 判断是否同一用户，网络访问方式
                if (flowRecord.userAccount != null && flowRecord.userAccount.equals(currentFlow.userAccount)
                        && flowRecord.networkAccessMode != null && flowRecord.networkAccessMode.equals(currentFlow.networkAccessMode)) {
                    currentFlow.downloadDataFlow += flowRecord.downloadDataFlow;
                    currentFlow.uploadDataFlow += flowRecord.uploadDataFlow;
                    if (currentFlow.downloadDataFlow + currentFlow.uploadDataFlow >= 5 * 1024 * 1024) {
                        currentFlow = null;
                    }
                } else {
                    currentFlow = flowRecord;
                    pendingFlows.add(flowRecord);
                }
            }
        }
    }

    private void persistPending() {
        List<FlowRecord> records = new ArrayList<>();
        synchronized (pendingFlows) {
            if (pendingFlows.size() > 0) {
                records.addAll(pendingFlows);
                pendingFlows.clear();
                // Clearing currentFlow keeps later merges off records already taken for writing.
                currentFlow = null;
            } else if (flushTimer != null) {
                flushTimer.cancel();
                flushTimer = null;
            }
        }

        // The insert runs outside the lock; with no DAO the snapshot is dropped.
        if (flowDao != null && records.size() > 0) {
            flowDao.insertFlows(records);
            ScheduledInternalReportManager.getInstance().startTimer();
        }
    }
}
