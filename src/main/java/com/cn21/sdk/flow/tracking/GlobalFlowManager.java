/*
 * Lazily created singleton that forwards FlowRecords to a FlowPersister; its onFlow only logs.
 */
package com.cn21.sdk.flow.tracking;

import com.cn21.sdk.base.util.Logger2;
import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.report.scheduler.model.FlowRecord;
import com.cn21.sdk.cloud.service.flow.storage.sqlite.FlowDaoImpl;

/**
 * Global flow register that hands flow records to a persister.
 */

public class GlobalFlowManager implements FlowListener {

    private static GlobalFlowManager instance;

    private String TAG = "GlobalFlowManager";
    private final FlowPersister persister;

    /**
     * The DAO on the fixed internal database exists only if SessionHolder.mContext is set when the
     * singleton is first built. Otherwise the persister holds null for the instance's lifetime and
     * drops what it collects.
     */
    private GlobalFlowManager() {

        FlowDaoImpl flowDao = null;

        if (SessionHolder.mContext != null) {
            flowDao = new FlowDaoImpl(SessionHolder.mContext, "com_cn21_ecloud_report_internal.db");
        }

        persister = new FlowPersister(flowDao);
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single instance.
     */
    public synchronized static GlobalFlowManager getInstance() {
        if (instance == null) {
            instance = new GlobalFlowManager();
        }
        return instance;
    }

    @Override
    public void onFlow(FlowType type, long size) {
        Logger2.d(TAG,
                "thread=" + Thread.currentThread().getName() + " onOccurFlow(RawFlowType type, long size) size=" + size + " type=" + type);
    }

    /**
     * Hands the record to the persister, then logs it.
     */
    public void recordFlow(FlowRecord flowRecord) {
        persister.addFlow(flowRecord);
        Logger2.d(TAG,
                "thread=" + Thread.currentThread().getName() + " onOccurFlow(FlowBean flowBean) " + flowRecord.toString());
    }
}
