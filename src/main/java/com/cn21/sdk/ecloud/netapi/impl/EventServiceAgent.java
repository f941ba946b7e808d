/*
 * Collects flow, action and config reporting events and persists them to a local report database
 * on one background worker thread. onEvent validates input, queues the event and lazily starts the
 * worker. The worker takes events oldest first, writes each through ReportDao, removes it whether
 * or not the write threw, then starts the scheduled report timer. A ConditionVariable parks the
 * worker while the queue is empty, and the mEventList monitor guards the queue, the shutdown flag
 * and the worker reference together.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.EventService;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.report.ScheduledExternalReportManager;
import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class EventServiceAgent implements EventService {
	Worker mWorker;
	
	private ReportDao mReportDao;
	private Context mContext;
	
	private ArrayList<EventInfo> mEventList = new ArrayList<EventInfo>();	
	private ConditionVariable	mReqCond = new ConditionVariable(false);
	private boolean				mbShutdown = false;
	
	private static EventServiceAgent instance = null;
	private EventServiceAgent () {
	}
	
	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public synchronized static EventServiceAgent getInstance() {
		if (instance == null) {
			instance = new EventServiceAgent();
		}
		return instance;
	}
	
	@Override
	public void onEvent(Context context, String eventId, String subEventIds,
			HashMap<String, String> map) {
		//参数检查
		if(context == null) {
			throw new IllegalArgumentException("context must not null");
		}else {
			// Only the first context is kept, as its application context.
			if(mContext == null)
				mContext = context.getApplicationContext();
		}
		if(TextUtils.isEmpty(eventId)) {
			throw new IllegalArgumentException("eventId must not null");
		}
		if(("config".equals(eventId) || "action".equals(eventId))) {
			if(TextUtils.isEmpty(subEventIds)) {
				new IllegalArgumentException("subEventId must not null when eventId=config or eventId=action");
			}
		}
		if(map == null || map.size() <= 0) {
			throw new IllegalArgumentException("map must not null and size must > 0");
		}
		EventInfo eventInfo = new EventInfo();
		eventInfo.eventId = eventId;
		eventInfo.subEventId = subEventIds;
		// The caller's map is stored by reference, so changes made after onEvent returns can reach
		// the persisted values.
		eventInfo.map = map;
		addEvent(eventInfo);
		synchronized (mEventList) {
			// Doing this under the lock abortService uses, with mbShutdown reset, lets a new event
			// restart the worker after an abort.
			if(mWorker == null) {
				mbShutdown = false;
				mWorker = new Worker("external_event_thread");
				mWorker.start();
			}
		}
	}
	
	private void addEvent(EventInfo eventInfo) {
		synchronized (mEventList){
			mEventList.add(eventInfo);
		}
		mReqCond.open();
	}
	
	private void removeEvent(EventInfo eventInfo) {
		synchronized (mEventList){
			mEventList.remove(eventInfo);
		}
	}
	
	private EventInfo obainNextEvent() {
		EventInfo reqInfo = null;
		synchronized (mEventList) {
			if(mEventList.size() > 0) {
				reqInfo = mEventList.get(0);
			}
		}
		return reqInfo;
	}
	
	final void loopTask() {
		for (;;){
			EventInfo event = null;
			//检查是否终止
			synchronized (mEventList){
				if (mbShutdown)
					break;
			}
			
			event = obainNextEvent();
			if(event == null){
				// Closing then blocking parks the worker until addEvent or abortService opens the
				// condition again.
				mReqCond.close();
				//wait for next request
				mReqCond.block();
			}else{
				// The head is only peeked; removing it in finally drops the event even when
				// persisting throws, so a failing event is not retried forever.
				try {
					persistEvent(event);
				} finally {
					removeEvent(event);
				}
				//开启timer
				ScheduledExternalReportManager.getInstance().startTimer();
			}
		}//end of loop
	}
	
	private boolean persistEvent(EventInfo event) {
		if(mContext == null) {
			new IllegalStateException("context is null");
		}
		boolean flag = false;
		if(mReportDao == null)
			mReportDao = new ReportDaoImpl(mContext, "com_cn21_ecloud_report_external.db");
		String eventId = event.eventId;
		Map<String, String> map = event.map;
		String userAccount = "";
		if(SdkContext.mCurrentUserInfo != null && !TextUtils.isEmpty(SdkContext.mCurrentUserInfo.loginName))
			userAccount = SdkContext.mCurrentUserInfo.loginName;
		
		if("flow".equals(eventId)) {
			FlowBean bean = new FlowBean();
			bean.userAccount = userAccount;
			bean.appKey = ECloudConfig.msAppKey;
			// A missing or non-numeric count throws NumberFormatException, which ends the loop;
			// Worker.run then clears mWorker so the next onEvent starts a fresh thread.
			bean.downloadDataFlow = Long.valueOf(map.get("downloadDataflow"));		//下载数据流量
			bean.downloadFileCount = Integer.valueOf(map.get("downloadFileCount")); //下载文件数
			bean.uploadDataFlow = Long.valueOf(map.get("uploadDataflow"));			//上传数据流量
			bean.uploadFileCount = Integer.valueOf(map.get("uploadFileCount"));		//上传文件数
			bean.networkAccessMode = map.get("networkAccessMode");					//网络接入方式
			bean.telecomsOperator = map.get("telecomsOperator");					//运营商
			flag = mReportDao.addFlowEvent(bean);
		}else if("action".equals(eventId)) {
			Action action = new Action();
			action.userAccount = userAccount;
			action.key = event.subEventId;
			action.values = map;
			flag = mReportDao.addAction(action);
		}else if("config".equals(eventId)) {
			ConfigInfo configInfo = new ConfigInfo();
			configInfo.userAccount = userAccount;
			configInfo.key = event.subEventId;
			configInfo.values = map;
			flag = mReportDao.addConfig(configInfo);
		}
		// Any eventId other than flow, action or config stores nothing and yields false.
		return flag;
	}
	
	@Override
	public void abortService() {
		synchronized (mEventList) {
			mbShutdown = true;
			mWorker = null;
		}
		// Opening wakes a blocked worker so it sees mbShutdown and exits; events still queued stay
		// in the list.
		mReqCond.open();
	}

	@Override
	public boolean isAborted() {
		synchronized (mEventList){
			return mbShutdown;
		}
	}
	
	@Override
	public void getParams(BasicServiceParams params) {
		
	}

	@Override
	public void commitParams(BasicServiceParams params) {
		
	}

	@Override
	public void resetParams(BasicServiceParams params) {
		
	}

	@Override
	public Header[] getLastResponseHeaders(String headName) {
		return null;
	}

	class EventInfo {
		public String eventId;
		public String subEventId;
		
		HashMap<String, String> map;
	}

	class Worker extends Thread{
		public Worker(String threadName){
			super(threadName);
		}
		
		@Override
		public void run() {
			try{
				loopTask();
			}  catch (Exception e){
				e.printStackTrace();
			} finally {
				synchronized (mEventList) {
					// Cleared only if still current, so a newer worker started after abortService
					// is kept.
					if (mWorker == this)
						mWorker = null;
				}
			}
			
		}
	}
}
