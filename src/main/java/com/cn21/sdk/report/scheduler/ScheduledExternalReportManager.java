/*
 * Runs a one-shot upload of the external report database. When twelve hours have passed since the
 * last recorded report, startTimer schedules a task that prunes old records, builds a batch for
 * the logged-in account with device details, commits it and deletes the sent rows. A successful
 * run saves the report time and cancels the timer; a failing run leaves the timer to retry twelve
 * hours later. The synchronized start and stop methods keep at most one timer.
 */
package com.cn21.sdk.report.scheduler;

import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.request.PermissionApi;
import com.cn21.sdk.report.scheduler.db.dao.ReportDao;
import com.cn21.sdk.flow.storage.SqliteFlowStore;
import com.cn21.sdk.report.xml.ClientInfoFactory;
import com.cn21.sdk.report.scheduler.model.DeviceInfo2;
import com.cn21.sdk.report.scheduler.model.ReportBatch;
import com.cn21.sdk.common.util.DateUtil;
import com.cn21.sdk.common.util.Logger2;
import com.cn21.sdk.common.util.SharedPreferenceUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ScheduledExternalReportManager {
	private static ScheduledExternalReportManager instance;
	
	/**
	 * 12 * 3600000 = 43,200,000 ms, which fits in an int; it is used both as the skip window and
	 * as the repeat period.
	 */
	private final int interval = 12 * 3600000; //12 hours
	private Timer timer;
	private String TAG = ScheduledExternalReportManager.class.getSimpleName();

	private ScheduledExternalReportManager() {}
	
	public synchronized static ScheduledExternalReportManager getInstance() {
		if (instance == null) {
			instance = new ScheduledExternalReportManager();
		}
		
		return instance;
	}


	public synchronized void startTimer() {
		// skip if the last report was less than 12 hours ago
		if(SessionHolder.mContext != null) 
		{
			long lastReportTime = SharedPreferenceUtil.getLastReportTime(SessionHolder.mContext);
			long current = System.currentTimeMillis();
			long periodM = current - lastReportTime;
			// Without a context the time check is skipped and the timer starts anyway.
			if(periodM < interval)
			{
				return;
			}
		}
		if (timer == null) {
			timer = new Timer("external_report_thread");
			
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Logger2.d(TAG, "Begin report external data");
						reportExternalData();
						if (null != SessionHolder.mContext) {
							SharedPreferenceUtil.setLastReportTime(SessionHolder.mContext, System.currentTimeMillis());
						}
						
						// Cancelling from inside the task lets this run finish and clears the
						// field, so a later startTimer can create a fresh timer.
						stopTimer();	//成功上报后停止定时器

						Logger2.d(TAG, "end report external data");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(task, 0, interval);
		}
	}
	
	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public void reportExternalData() throws IllegalStateException, ApiException, IOException {
		if (SessionHolder.mContext == null) {
			throw new IllegalStateException("context is null");
		}
		
		// The store is opened on each call; records older than 7 * 24 * 3600000 = 604,800,000 ms
		// are pruned before querying.
		ReportDao flowStore = new SqliteFlowStore(SessionHolder.mContext, "com_cn21_ecloud_report_external.db");
		
		//recycle expire record which is final 7 days
        flowStore.deleteRecordsBefore(DateUtil.formatDate(System.currentTimeMillis() - 7 * 24 * 3600000, "yyyy-MM-dd HH:mm:ss"));
		
		String userAccount = "";
		if (SessionHolder.loginInfo != null) {
			userAccount = SessionHolder.loginInfo.loginName;
		}

		DeviceInfo2 deviceInfo = ClientInfoFactory.createClientInfo(SessionHolder.mContext, userAccount);
		
		ReportBatch batch = flowStore.queryBatch(userAccount);
		batch.deviceInfo = deviceInfo;
		
		new PermissionApi().commitReport(batch);
		Logger2.d(TAG, "completely commit to remote server");
		
		// Rows are deleted only after commitReport returns normally; if it throws, they stay for
		// the next attempt.
		flowStore.deleteBatch(batch);
		Logger2.d(TAG, "completely delete local record");
	}
}
