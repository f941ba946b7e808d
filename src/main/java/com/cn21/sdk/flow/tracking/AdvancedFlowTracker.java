/*
 * Accumulates upload and download byte counts in one pending FlowRecord and hands them to
 * GlobalFlowManager once their total passes 20 MiB or when flush() is called. Each hand-off stamps
 * the record with network mode, app key and login name from SessionHolder, passes on
 * pendingFlow.copy() and zeroes both counters.
 */
package com.cn21.sdk.flow.tracking;

import com.cn21.sdk.base.util.DeviceUtils;
import com.cn21.sdk.base.util.DeviceUtils2;
import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.report.scheduler.model.FlowRecord;

public class AdvancedFlowTracker implements FlowListener {
    private String TAG = "AdvancedFlowRegister";
    private final FlowRecord pendingFlow;

    public AdvancedFlowTracker(String name) {
        TAG = name;
        pendingFlow = new FlowRecord();
    }

    public void flush() {
        flushPending();
    }

    @Override
    public void onFlow(FlowType type, long size) {
        switch (type) {
            case DOWN:
                pendingFlow.addDownloadDataFlow(size);
                break;
            case UP:
                pendingFlow.addUploadDataFlow(size);
                break;
        }

        synchronized (pendingFlow) {
            // 20 * 1024 * 1024 is 20,971,520 bytes; a total of exactly that does not yet flush.
            if (pendingFlow.downloadDataFlow + pendingFlow.uploadDataFlow > 20 * 1024 * 1024) {
                flushPending();
            }
        }
    }

    /**
     * Flush pending stored flow.
     */
    private void flushPending() {
        synchronized (pendingFlow) {
            // Zero totals record nothing. Without a context or a login, those fields keep their
            // previous values.
            if (pendingFlow.downloadDataFlow + pendingFlow.uploadDataFlow > 0) {
                if (SessionHolder.mContext != null) {
                    pendingFlow.networkAccessMode = DeviceUtils.getNetworkAccessMode(SessionHolder.mContext);
                    pendingFlow.appKey = DeviceUtils2.getAppKey(SessionHolder.mContext);
                }
                if (SessionHolder.loginInfo != null) {
                    pendingFlow.userAccount = SessionHolder.loginInfo.loginName;
                }

                FlowRecord flowRecord = pendingFlow.copy();
                GlobalFlowManager.getInstance().recordFlow(flowRecord);
                // The counters reset only after the copy is recorded, still inside the lock.
                pendingFlow.downloadDataFlow = 0;
                pendingFlow.uploadDataFlow = 0;
            }
        }
    }
}
