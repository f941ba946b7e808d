/*
 * Uploads locally recorded traffic (flow) rows every ten minutes through a singleton that owns one
 * Timer. Each run drops rows older than seven days, loads every flow row and groups them by user
 * account. For each account it builds one ActionReport with that account's client info and rows. A
 * group is sent only once its traffic passes a threshold, and its rows are deleted by id only
 * after the send returns. Smaller groups stay in the database to build up for a later run.
 * stopTimer clears the Timer so startTimer can create a new one.
 */
package com.cn21.sdk.ecloud.netapi.report;

import android.text.TextUtils;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description: 定时自动上传内部sdk信息
 */
public class ScheduledInteralReportManager
{
	public static final String DB_NAME = "com_cn21_ecloud_report_internal.db";
	private static ScheduledInteralReportManager instance = null;
	private Timer mTimer;
	/**
	 * 10 * 60 * 1000 = 600,000 ms.
	 */
	private final int REPORT_INTERVAL = 10 * 60 * 1000; // 10分钟报一次
	String TAG = ScheduledInteralReportManager.class.getSimpleName();

	public static synchronized ScheduledInteralReportManager getInstance()
	{
		if (instance == null)
		{
			instance = new ScheduledInteralReportManager();
		}
		return instance;
	}

	private ScheduledInteralReportManager()
	{
	}

	public synchronized void startTimer()
	{
		// Unlike the external manager, there is no last-report-time check, so the first run always
		// happens at once.
		if (mTimer == null)
		{
			mTimer = new Timer("internal_report_thread");
			TimerTask mTask = new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						DLog.d(TAG, "Begin report internal data");
						doReportTask();
						DLog.d(TAG, "end report internal data");
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (ECloudResponseException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						// Every failure is only printed, so one failed run leaves later runs
						// scheduled.
						e.printStackTrace();
					}
				}
			};
			mTimer.schedule(mTask, 0, REPORT_INTERVAL);
		}
	}

	public synchronized void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void doReportTask() throws ECloudResponseException, IOException
	{
		if (SdkContext.mContext == null)
			throw new IllegalStateException("context is null");

		ReportDao dao = new ReportDaoImpl(SdkContext.mContext, DB_NAME);
		// 首先 删除上周以前的
		Date d = new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000);
		String endTime = TimeUtils.LongToStr(d.getTime(), "yyyy-MM-dd HH:mm:ss");
		// Rows inserted before the time seven days ago are removed, whether they were sent or not.
		dao.deleteExpiredReportInfo(endTime);

		// 按用户 把所有按产品统计时间和主键id的每个FlowBean 封装到一个ActionReport
		List<FlowBean> flowBeans = dao.queryFlowEvents(null);
		// Groups rows by account, keeping their query order within each list.
		Map<String, List<FlowBean>> maps = new HashMap<String, List<FlowBean>>();
		for (FlowBean flowBean : flowBeans)
		{
			// Null or empty accounts are grouped together under "unknown", and that name is also
			// passed to getClientInfo.
			if (TextUtils.isEmpty(flowBean.userAccount))
				flowBean.userAccount = "unknown";
			List<FlowBean> value = null;
			if (maps.containsKey(flowBean.userAccount))
			{
				value = maps.get(flowBean.userAccount);
			}
			else
			{
				value = new ArrayList<FlowBean>();
				maps.put(flowBean.userAccount, value);
			}
			value.add(flowBean);
		}

		for (Map.Entry<String, List<FlowBean>> entry : maps.entrySet())
		{
			// 为这个用户创建一个与之对应的client对象
			String userAccount = entry.getKey();
			// The context is checked again for each account, and a null context ends the run for
			// all remaining accounts.
			if (SdkContext.mContext == null)
				throw new IllegalStateException("context is null");
			ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);
			List<FlowBean> value = entry.getValue();
			ActionReport report = new ActionReport();
			report.clientInfo = clientInfo;
			report.flowInfos = value;
			// The sum starts at -1. Rows totalling 3072 bytes give 3071 and stay local, while 3073
			// gives 3072 and is sent.
			long size = -1;
			for (FlowBean flowBean : value)
			{
				size += flowBean.downloadDataFlow + flowBean.uploadDataFlow;
			}
			// Groups below the threshold are neither sent nor deleted, so they wait until they
			// grow or pass the seven-day cutoff.
			if (size >= 3 * 1024)
			{
				// 上报到服务器
				ReportServiceAgent agent = new ReportServiceAgent();
				// If this throws, the loop ends: this group's rows are kept and later accounts
				// wait for the next run.
				agent.reportSdkAction(report);
				DLog.d(TAG, "completely commit internal data to remote server");
				// 根据flowInfos里的主键id 集合 删除记录
				int[] ids = new int[value.size()];
				for (int i = 0; i < value.size(); i++)
				{
					ids[i] = value.get(i).id;
				}

				// 在本地删除上报的流量记录
				dao.deleteFlowEvent(ids);
				DLog.d(TAG, "completely delete local internal record");
			}
		}
	}

}
