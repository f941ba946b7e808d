/*
 * Runs as a sticky background service that watches the contacts provider and hands each contact
 * change to a listener on a background worker thread. On creation it reuses or starts a named
 * HandlerThread and posts a one-off pass that records changed contact versions. It then registers
 * an observer on the contacts URI, including descendant URIs. Each start command sets or clears a
 * volatile stop flag: an intent carrying the stop extra sets it, and any other non-null intent
 * clears it. While the flag is set the observer drops notifications. Work posted by the observer
 * runs on the same worker queue, after the startup pass.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.provider.ContactsContract;

import com.cn21.ecloud.cloudbackup.api.util.ThreadUtils;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class LocalStateWatcher extends Service {
	/** 日志记录器 */
	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	/** 用于停止watcher的extras字段 */
	public static final String EXTRAS_STOP_WATCHING = "stop_watching";
	
	public static final String EXTRAS_RESULT_RECEIVER = "result_receiver";
	
	
	/** 工作线程名称 */
	private static final String WORKER_THREAD_NAME = "local-state-watcher-worker";
	
	/** 联系人变更监听器 */
	private ContactChangeListener mContractChangeListener;
	
	/** 工作线程 */
	private HandlerThread mWorkThread;

	/** 工作线程消息处理器 */
	private Handler mWorkThreadHandler;

	/** 是否停止监控 */
	private volatile boolean mStopWatching;
	/** 数据内容观察者 */
	private StateObserver mStateObserver;
	
	/** 内容解析者 */
	private ContentResolver mContentResolver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LOGGER.verbose("onCreate");
		// The worker must exist before updateRecord posts to its handler, otherwise
		// mWorkThreadHandler is still null.
		createWorkThread();
		updateRecord();
		mStateObserver = new StateObserver();
		mContentResolver = getContentResolver();
		mContractChangeListener = new ContactChangeRecorder(this);
		// Passing true also delivers changes to URIs below the contacts URI, such as a single
		// contact's URI.
		mContentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mStateObserver);
	}

	private void createWorkThread() {
		// Reuses a thread already known under this name while it is alive. The cast expects that
		// thread to be a HandlerThread.
		mWorkThread = (HandlerThread) ThreadUtils.getThread(WORKER_THREAD_NAME);
		if(mWorkThread == null || !mWorkThread.isAlive()) {
			mWorkThread = new HandlerThread(WORKER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
			mWorkThread.start();
		}
		mWorkThreadHandler = new Handler(mWorkThread.getLooper());
	}

	/**
	 * 程序启动的时候要更新记录，保持当前系统正常工作
	 */
	private void updateRecord() {
		LOGGER.debug("Update records on startup");
		// Posted rather than run inline so the contact scan stays off the main thread.
		mWorkThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ContactRecordUtils.recordChangedContactVersions(new DefaultRawContactDao(LocalStateWatcher.this));
			}
		});
	}

	@Override
	public void onDestroy() {
		LOGGER.verbose("onDestroy");
		mContentResolver.unregisterContentObserver(mStateObserver);
		// Quitting the looper discards any runnables still queued on the worker.
		mWorkThread.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOGGER.verbose("onStartCommand");
		handleIntent(intent);
		// With START_STICKY the system may recreate the service and call this with a null intent,
		// which handleIntent only logs.
		return START_STICKY;
	}

	private void handleIntent(Intent intent) {
		if(intent != null) {
			if(intent.getBooleanExtra(EXTRAS_STOP_WATCHING, false)) {
				stopWatching();
			} else {
				startWatching();
			}
		} else {	// 只有系统重启service时才会是null
			LOGGER.debug("Watcher is restart by system");
		}
	}

	/**
	 * 停止内容监控
	 */
	private void stopWatching() {
		synchronized(this) {
			mStopWatching = true;
		}
		LOGGER.info("Watching has stop");
	}

	/**
	 * 启动内容监控
	 */
	private void startWatching() {
		synchronized (this) {
			mStopWatching = false;
		}
		LOGGER.info("Watching has started");
	}

	/**
	 * 数据内容观察者
	 */
	private class StateObserver extends ContentObserver {

		/**
		 * 构造方法
		 */
		public StateObserver() {
			// A null handler makes onChange run on a binder thread, which is why the real work is
			// posted to the worker.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange, final Uri uri) {
			// The flag is volatile, so a stop issued from onStartCommand on the main thread is
			// seen here without locking.
			if(mStopWatching) {
				return;
			}

			LOGGER.info("Content has changed");
			if(uri == null) {
				LOGGER.warn("Changed content uri is unknow");
			} else {
				String uriString = uri.toString();
				LOGGER.debug("Changed content uri：%s", uriString);
				// Only URIs under the contacts authority are forwarded; for example, a URI for a
				// single contact under the contacts provider passes this test.
				if(uriString.startsWith(ContactsContract.AUTHORITY_URI.toString())) {
					mWorkThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							mContractChangeListener.onContactChange(uri);
						}
					});
				}
			}
			
		}
	}
}
