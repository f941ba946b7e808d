/*
 * Debounces contact change notifications. Each onContactChange call cancels any pending wait and
 * schedules a new one-second delay, so ContactRecordUtils writes the version snapshot only once a
 * second passes with no further change.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ContactChangeRecorder implements ContactChangeListener {
	private static final int WAIT_FOR_CHANGE_FINISHED_MILLIS = 1000;
	private static final Logger LOGGER = LoggerFactory.getLogger();
	private Context mContext;
	private RawContactDao mRawContactDao;
	private volatile boolean mWaitForRecordFinished;
	private ScheduledExecutorService mWaitingExecutor;

	public ContactChangeRecorder(Context context) {
		mContext = context;
		mRawContactDao = new DefaultRawContactDao(mContext);
	}

	@Override
	public void onContactChange(Uri changedUri) {
		// Taking the monitor here makes a change that arrives during a recording wait until that
		// recording releases the lock, and only then reschedule.
		synchronized (this) {
			if (mWaitForRecordFinished)
				return;
		}
		LOGGER.verbose("Contact changed, wait for all change finished");
		// 如果当前处于联系人数据改变事件，有两种结果
		// 1. 正在等待改变结束，此时关闭之前的任务，开始新任务
		// 2. 正在写入改变快照，此时应该等待新的改变，因此不能新增任务。
		// 直接关闭之前的任务可以保证上述两点（关闭已经完成并将执行写入操作的任务没有影响）
		if (mWaitingExecutor != null) {
			mWaitingExecutor.shutdownNow();
		}
		// A fresh single-thread executor is needed for every change, because an executor that has
		// been shut down rejects new tasks.
		mWaitingExecutor = new ScheduledThreadPoolExecutor(1);
		// 开始记录新任务，必须等待至少1s没有联系人数据变动
		mWaitingExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				LOGGER.info("Contact changed, record all raw contact versions");
				synchronized (ContactChangeRecorder.this) {
					mWaitForRecordFinished = true;
					// 记录当前联系人版本
					ContactRecordUtils.recordChangedContactVersions(mRawContactDao);
					mWaitForRecordFinished = false;
				}
			}
		}, WAIT_FOR_CHANGE_FINISHED_MILLIS, TimeUnit.MILLISECONDS);
	}

}
