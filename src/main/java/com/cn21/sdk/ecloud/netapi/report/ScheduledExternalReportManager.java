/*
 * Uploads one aggregated action report from a local SQLite store on a timer. A lazily created
 * singleton owns at most one Timer, whose task runs at once and then every 12 hours. Each run
 * drops records older than seven days, builds a report for the current user, sends it, and deletes
 * the sent records only after the send returns. startTimer does nothing while the last report time
 * in shared preferences is under 12 hours old. stopTimer clears the Timer so a later startTimer
 * can build a new one.
 */
package com.cn21.sdk.ecloud.netapi.report;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.SharePreferencesUtils;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 定时上报外部事件
 */
public class ScheduledExternalReportManager
{
	public static final String DB_NAME = "com_cn21_ecloud_report_external.db";
	private static ScheduledExternalReportManager instance = null;
	private Timer mTimer;
	/**
	 * 12 * 3600 * 1000 = 43,200,000 ms, which still fits in an int.
	 */
	private final int REPORT_INTERVAL = 12 * 3600 * 1000;
	String TAG = ScheduledExternalReportManager.class.getSimpleName();

	public static synchronized ScheduledExternalReportManager getInstance()
	{
		if (instance == null)
		{
			instance = new ScheduledExternalReportManager();
		}
		return instance;
	}

	private ScheduledExternalReportManager()
	{
	}

	public synchronized void startTimer()
	{
		if (SdkContext.mContext != null)
		{
			long last = SharePreferencesUtils.getExternalLastReportTime(SdkContext.mContext);
			// With no context this check is skipped and the timer may start; with a stored time
			// under 12 hours ago, no Timer is scheduled by this call.
			if (System.currentTimeMillis() - last < REPORT_INTERVAL)
				return;
		}

		// Repeated calls never stack tasks, because only the first call after a stop creates a
		// Timer.
		if (mTimer == null)
		{
			mTimer = new Timer("external_report_thread");
			TimerTask mTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						doReportTask();
					}
					catch (Exception e)
					{
						// Swallowing the exception keeps the Timer thread alive, since an
						// exception escaping a TimerTask ends that Timer.
						e.printStackTrace();
					}
				}
			};
			// A delay of 0 sends the first report right away, then repeats 12 hours after each run
			// starts.
			mTimer.schedule(mTask, 0, REPORT_INTERVAL);
		}
	}

	public synchronized void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			// A cancelled Timer accepts no new tasks, so the field is cleared for startTimer to
			// replace it.
			mTimer = null;
		}
	}

	public void doReportTask() throws ECloudResponseException, IOException
	{
		if(SdkContext.mContext == null)
			throw new IllegalStateException("context is null");

		ReportDao dao = new ReportDaoImpl(SdkContext.mContext, DB_NAME);
		// 首先 删除上周以前的
		Date d = new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000);
		// The cutoff is now minus 604,800,000 ms (seven days), formatted like the stored insert
		// times.
		String endTime = TimeUtils.LongToStr(d.getTime(), "yyyy-MM-dd HH:mm:ss");
		dao.deleteExpiredReportInfo(endTime);

		// 其次 上报外部 接口
		String userAccount = "";
		// With no logged-in user, the report is built for an empty account.
		if(SdkContext.mCurrentUserInfo != null)
			userAccount = SdkContext.mCurrentUserInfo.loginName;

		ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);
		ActionReport report = dao.generateReport(userAccount);
		report.clientInfo = clientInfo;

		// 上报到服务器
		ReportServiceAgent agent = new ReportServiceAgent();
		// If the send throws, the delete below is skipped and the records stay for the next run.
		agent.reportSdkAction(report);
		DLog.d(TAG, "completely commit to remote server");
		dao.deleteReportInfo(report);
		DLog.d(TAG, "completely delete local record");
	}

}
