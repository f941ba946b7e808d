/*
 * Uploads the internal report database every ten minutes. Each run prunes records older than seven
 * days, loads all flow records and groups them by account, filing empty accounts as "unknown". For
 * each group whose summed traffic clears a threshold, it sends a batch with device details and
 * then deletes exactly those rows. Groups below the threshold stay stored and are retried on later
 * runs until they are pruned.
 */
package com.cn21.sdk.report.scheduler;

import android.text.TextUtils;

import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.request.PermissionApi;
import com.cn21.sdk.report.scheduler.db.dao.ReportDao;
import com.cn21.sdk.flow.storage.SqliteFlowStore;
import com.cn21.sdk.report.xml.ClientInfoFactory;
import com.cn21.sdk.report.scheduler.model.DeviceInfo2;
import com.cn21.sdk.report.scheduler.model.FlowRecord;
import com.cn21.sdk.report.scheduler.model.ReportBatch;
import com.cn21.sdk.common.util.DateUtil;
import com.cn21.sdk.common.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduledInternalReportManager {
    
    private static ScheduledInternalReportManager instance;
    
    /**
     * 10 * 60000 = 600,000 ms between runs.
     */
    private final int interval = 10 * 60000; //10 minuates
    private Timer timer;
    private String TAG = "ScheduledInteralReportManager";
    
    private ScheduledInternalReportManager() { }
    
    public synchronized static ScheduledInternalReportManager getInstance() {
        if (instance == null) {
            instance = new ScheduledInternalReportManager();
        }
        
        return instance;
    }


    /**
     * Only the first call creates the timer; the first run starts at once, and nothing in this
     * class cancels it.
     */
    public synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer("internal_report_thread");
            
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        Logger2.d(TAG, "Begin report internal data");
                        reportInternalData();
                        Logger2.d(TAG, "end report internal data");

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.schedule(task, 0, interval);
        }
    }
    
    public void reportInternalData() throws IllegalStateException, ApiException, IOException {
        if (SessionHolder.mContext == null) {
            throw new IllegalStateException("context is null");
        }
        
        // Each run opens its own store on the internal database file, separate from the external
        // one.
        ReportDao flowStore = new SqliteFlowStore(SessionHolder.mContext, "com_cn21_ecloud_report_internal.db");
        
        //recycle expire record which is final 7 days
        flowStore.deleteRecordsBefore(DateUtil.formatDate(System.currentTimeMillis() - 7 * 24 * 3600000, "yyyy-MM-dd HH:mm:ss"));
        
        Map<String, List<FlowRecord>> flowRecordMap = new HashMap<String, List<FlowRecord>>();
        List<FlowRecord> flowRecords = flowStore.queryFlows(null);
        List<FlowRecord> subFlowRecords = null;
        for (FlowRecord record : flowRecords) {
            // This rewrites the record itself, so the sent batch also carries "unknown" as the
            // account.
            if (TextUtils.isEmpty(record.userAccount)) {
                record.userAccount = "unknown";
            }
            
            if (flowRecordMap.containsKey(record.userAccount)) {
                subFlowRecords = flowRecordMap.get(record.userAccount);
            } else {
                subFlowRecords = new ArrayList<FlowRecord>();
                flowRecordMap.put(record.userAccount, subFlowRecords);
            }
            
            subFlowRecords.add(record);
        }
        
        Set<Map.Entry<String, List<FlowRecord>>> entrySet = flowRecordMap.entrySet();
        for (Map.Entry<String, List<FlowRecord>> entry : entrySet) {
            String userAccount = entry.getKey();
            // The context is re-read on each pass because it is a shared static field.
            if (SessionHolder.mContext == null) {
                throw new IllegalStateException("context is null");
            }
            DeviceInfo2 deviceInfo = ClientInfoFactory.createClientInfo(SessionHolder.mContext, userAccount);
            
            subFlowRecords = entry.getValue();

            ReportBatch batch = new ReportBatch();
            batch.deviceInfo = deviceInfo;
            batch.flowRecords = subFlowRecords;
            // Starting at -1 shifts the threshold by one: records totalling 3,072 give 3,071 and
            // are skipped, while 3,073 gives 3,072 and is sent.
            long flow = -1;
            for (FlowRecord record : subFlowRecords) {
                flow = flow + record.downloadDataFlow + record.uploadDataFlow;
            }
            
            if (flow < 3 * 1024) {
                // Skipped groups are neither sent nor deleted, so their rows keep accumulating
                // across runs.
                continue;
            }
            
            // If this throws, the loop stops and the remaining accounts wait for the next run,
            // while rows of accounts already sent stay deleted.
            new PermissionApi().commitReport(batch);
            Logger2.d(TAG, "completely commit internal data to remote server");

            // The ids come from the records just sent, so rows inserted after queryFlows are not
            // deleted.
            int[] ids = new int[subFlowRecords.size()];
            for (int i =0;i< subFlowRecords.size(); ++i) {
                ids[i] = subFlowRecords.get(i).id;
            }
            
            flowStore.deleteFlows(ids);
            Logger2.d(TAG, "completely delete local internal record");
        }
    }

}
