/*
 * Runs automatic photo backup as a state machine driven by a queue of numeric BackupEvents. The
 * broadcast receivers (through the Handler) and this class's own methods add events, and one
 * background thread takes them in order. Event 1 scans the chosen albums and queues one upload per
 * new secure picture; events 2, 3 and 4 check network and battery, then pause or resume. Upload
 * results come back through AlbumUploadObserver, which records finished files, retries or drops
 * failed ones, and sets COMPLETED once the pending list is empty. init must run before start,
 * pause, resume or stop, since those use objects it creates.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.report.ActionBroadcast;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.event.AutoBackupReceiver;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.event.BackupEvent;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.event.LocalPhotoScanner;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.AlbumUploadManager;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.TransferInfo;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadObserver;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTask;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTaskContext;
import com.cn21.ecloud.cloudbackup.api.util.BackedFile;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.simple.eventbus.EventBus;

public class AutoAlbumBackupManager
{
	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * Written by the event thread, the upload observer and the public calls. PAUSE_BY_USER and
	 * STOPPED make the event thread drop events.
	 */
	private AutoBackupState mStatus = AutoBackupState.STOPPED;
	private AlbumUploadManager mUploadManager;
	private Throwable mLastException = null;
	private final List<BackupEvent> mEventList = new CopyOnWriteArrayList<BackupEvent>();
	/**
	 * Pictures queued for upload and not yet finished. Entries leave on success, after the last
	 * retry fails, or when doCheckTaskRemove drops them.
	 */
	private final List<PictureData> mBackupPictureList = new CopyOnWriteArrayList<PictureData>();
	private Handler mHandler;
	private AutoBackupReceiver mBackupReceriver;
	/**
	 * filterSecureFile resets and recounts this on every scan, and onCompleted adds one for each
	 * upload reported as insecure.
	 */
	private int mUnSecureCount = 0;	
	//上次已完成持续的时间，以毫秒为单位
	private long mCompleteIdleTime = 0;
	Context mContext;
	//定时扫描间隔
	private static final long SCAN_AUTO_INTERVAL = 15000;
	
	private EventProcessThread mEventThread = null;

	public AutoAlbumBackupManager() {
		mStatus = AutoBackupState.STOPPED;
	}

	/**
	 * Creates the upload manager with its observer, and the receiver that posts events through
	 * mHandler.
	 */
	public void init(Context context) {
		this.mContext =context;
		mStatus = AutoBackupState.STOPPED;

		mUploadManager = new AlbumUploadManager();
		mUploadManager.init(context);
		mUploadManager.addUploadObserver(new AlbumUploadObserver());
		
		mHandler = new Handler(new EventHandlerCallback());
		mBackupReceriver = new AutoBackupReceiver(context, mHandler);
		//初始化已备份文件数据
		SimpleDbHelper.getInstance().open(ApiEnvironment.getAppContext());
		
		LOGGER.debug("AutoAlbumBackupManager: init completed.");
	}

	/**
	 * Registers the receivers and queues a scan on an emptied event list. The state stays
	 * PREPAREING until the thread's first scan sets RUNNING, COMPLETED or a pause reason.
	 */
	public void start() {
		mStatus = AutoBackupState.PREPAREING;
		mBackupReceriver.registerAllReceiver();
		if (mUploadManager.isShutdown())
			mUploadManager.init(mContext);

		clearEventList();
		// 扫描事件
		addBackupEvent(new BackupEvent(1));

		// 清除异常，重新开始备份
		mUnSecureCount = 0;
		mLastException = null;
		reportMisionStart();
		if (mEventThread == null) {
			mEventThread = new EventProcessThread();
			mEventThread.start();
		}

		LOGGER.debug("AutoAlbumBackupManager: stared.");
	}
	
	private void reportMisionStart()
	{
		ActionBroadcast.sendMissionStatusBroadcast(
				"com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService.missionStart", true);
	}

	/**
	 * Also called by onError and doCheckAvailable; doCheckAvailable then overwrites PAUSE_BY_USER
	 * with the specific pause reason.
	 */
	public void pause() {
		mUploadManager.shutdown();
		mStatus = AutoBackupState.PAUSE_BY_USER;
		LOGGER.debug("AutoAlbumBackupManager: paused.");
	}

	public void resume() {
		if (mUploadManager.isShutdown())
			mUploadManager.init(mContext);
		// Other states, such as an automatic pause, are kept, and the queued scan decides the next
		// state.
		if (mStatus == AutoBackupState.COMPLETED
				|| mStatus == AutoBackupState.PAUSE_BY_USER)
			mStatus = AutoBackupState.PREPAREING;
		addBackupEvent(new BackupEvent(1));
		mLastException = null;
		LOGGER.debug("AutoAlbumBackupManager: resume.");
	}

	/**
	 * Unlike pause, this also resets the insecure count, unregisters the receivers and ends the
	 * event thread. Queued events stay until the next start clears them.
	 */
	public void stop() {
		mUploadManager.shutdown();
		mStatus = AutoBackupState.STOPPED;
		mUnSecureCount = 0;
		mBackupReceriver.unregisterAllReceiver();

		if (mEventThread != null) {
			mEventThread.shutdown();
			mEventThread = null;
		}

		LOGGER.debug("AutoAlbumBackupManager: stopped.");
	}
	

	public AutoBackupState getState() {
		return mStatus;
	}

	public int getBackupCount() {
		if (mBackupPictureList != null)
			return mBackupPictureList.size();
		else
			return 0;
	}

	public int getUnsecureCount() {
		return mUnSecureCount;
	}

	public UploadTaskContext getCurrBackupContext() {
		if (mUploadManager != null)
			return mUploadManager.getCurrContext();
		return null;
	}

	public Throwable getLastException() {
		return mLastException;
	}

	public void addBackupEvent(BackupEvent event) {
		synchronized (mEventList){
			mEventList.add(event);
		}
		LOGGER.debug("AutoAlbumBackupManager: add event:"+event.toString());
	}

	/**
	 * 是否是 超限 原因引起的暂停
	 */
	public boolean isPausedByOverLimitException() {
		// True only after onError paused on an ECloudResponseException with reason 86 and neither
		// resume nor start has cleared the exception since.
		if (mStatus == AutoBackupState.PAUSE_BY_USER && mLastException != null
				&& mLastException instanceof ECloudResponseException) {
			ECloudResponseException ecloudException = (ECloudResponseException) mLastException;
			return ecloudException.getReason() == 86;
		}
		return false;
	}

	/**
	 * The lock makes the size check and remove(0) one step, so two removals cannot both reach the
	 * last event.
	 */
	private BackupEvent getNextEvent() {
		synchronized (mEventList) {
			if (mEventList.size() > 0) {
				return mEventList.remove(0);
			}
			return null;
		}
	}

	private void clearEventList() {
		synchronized (mEventList) {
			if (!mEventList.isEmpty())
				mEventList.clear();
		}
	}

	/**
	 * 事件处理线程
	 */
	private class EventProcessThread extends Thread {
		private boolean mShutdown = false;

		@Override
		public void run() {
			// The loop polls instead of blocking. It sleeps 1 ms after an event, or 100 ms on an
			// empty queue, and that 100 ms counts toward the idle rescan.
			while (mShutdown == false) {
				BackupEvent event = getNextEvent();
				if (event != null) {
					if (isNoResponding())
						processNoResponding();
					else {
						processEvent(event);
					}
					SystemClock.sleep(1);
				} else {
					SystemClock.sleep(100L);
					//处于完成状态
					doCompleteIdle(100L);
				}

			}
		}

		public void shutdown() {
			mShutdown = true;
		}

		private void processEvent(BackupEvent event) {
			LOGGER.debug("AutoAlbumBackupManager: processEvent event:"+event.toString());
			switch (event.event) {
				// 扫描
				case 1:
					if (isCanScan()) {
						doScanContent();
					} else{
						LOGGER.debug("AutoAlbumBackupManager: No Need to Scan, state:"+mStatus.name());
						// This is reached from PREPAREING only when the environment blocks backup,
						// so the state becomes that pause reason.
						if(mStatus==AutoBackupState.PREPAREING)
							mStatus = getPauseType();
					}
					break;
				// Events 2 and 4 only re-evaluate network and battery; event 3 also re-registers
				// the receivers and queues a scan.
				case 2:
				case 4:
					doCheckAvailable();
					break;
				// 用户设置改变
				case 3:
					doCheckAvailable();
					doChangeSetting();
					break;
				default:
					break;
			}
		}

		/**
		 * 用户暂停的情况不再处理事件
		 */
		private void processNoResponding() {
			isPausedByOverLimitException();
		}

		/**
		 * Only slept time while COMPLETED is counted. With 100 ms steps, the 151st empty poll
		 * brings the total to 15100, which passes 15000 and queues a scan. Any other state resets
		 * the count.
		 */
		private void doCompleteIdle(long time) {
			if (mStatus == AutoBackupState.COMPLETED) {
				mCompleteIdleTime += time;
				if (mCompleteIdleTime > SCAN_AUTO_INTERVAL) {
					mCompleteIdleTime = 0;
					addBackupEvent(new BackupEvent(1));
				}
			} else {
				mCompleteIdleTime = 0;
			}
		}

		private void doScanContent() {
			LOGGER.debug("AutoAlbumBackupManager: doScanContent begin");
			
			List<String> album = AlbumBackupSettings
					.getAutoBackupDirs();
			List<PictureData> localDatas = LocalPhotoScanner.scan(album);
			// While RUNNING, the pending list is kept and only new pictures are added. In any
			// other state it is cleared and refilled from this scan.
			if (mStatus == AutoBackupState.RUNNING) {
				// 正在备份中的先检查任务是否需要删除
				doCheckTaskRemove(album);
				localDatas = LocalPhotoScanner.filterPhotoNoRepeat(mBackupPictureList,
						localDatas);
			} else
				mBackupPictureList.clear();

			localDatas = filterSecureFile(localDatas);
			LOGGER.debug("AutoAlbumBackupManager: doScanContent localDatas.size():"+localDatas.size());
			// 添加任务
			if (!isNoResponding()) {
				LOGGER.debug("AutoAlbumBackupManager: doScanContent try add BackupTask");
				// New pictures switch the state to RUNNING and announce it. With none, COMPLETED
				// is set only if nothing from an earlier scan is still pending.
				if (localDatas.size() > 0) {
					addBackupTask(localDatas, 0);
					// 运行中
					mStatus = AutoBackupState.RUNNING;
					sendBackupStartedMsg();
				} else {
					// 没有备份任务
					if (mBackupPictureList.isEmpty())
						mStatus = AutoBackupState.COMPLETED;
				}
			} else {
				LOGGER.debug("AutoAlbumBackupManager: doScanContent can not add Task, state = "+mStatus.toString());
				if(mStatus == AutoBackupState.PREPAREING)
				{
					mStatus = AutoBackupState.COMPLETED;
				}
			}
			
			LOGGER.debug("AutoAlbumBackupManager: doScanContent end, find localDatas:"+localDatas.size());
		}

		/**
		 * The pending list is filled before the tasks are queued, so findPictureData can match a
		 * task that finishes at once.
		 */
		private void addBackupTask(List<PictureData> mAddPictureList,
				long parentId) {
			if (mAddPictureList == null)
				return;

			// 加入待备份列表
			mBackupPictureList.addAll(mAddPictureList);
			for (PictureData data : mAddPictureList) {
				UploadTaskContext ctx = new UploadTaskContext(parentId,
						data.path, data.md5);
				UploadTask task = new UploadTask(ctx);
				mUploadManager.add(task);
			}

		}

	}

	
	/**
	 * Returning false lets the Handler's own handleMessage run as well; messages that are not
	 * events are ignored.
	 */
	private class EventHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof BackupEvent)
				addBackupEvent((BackupEvent) msg.obj);
			return false;
		}
	}

	class AlbumUploadObserver implements UploadObserver {
		@Override
		public void onCompleted(TransferInfo info) {
			UploadTaskContext ctx = info.taskContext;
			// findPictureData matches by path only; md5 appears only in its log line.
			PictureData data = findPictureData(ctx.localFilePath, ctx.md5);
			if (data != null) {
				// 备份成功，加入备份记录列表
				SimpleDbHelper.getInstance().add(data.name, "1",
						data.path, ctx.md5, info.security);
				removePicture(data);
			}
			
			// An insecure upload raises the insecure count in place of the per-file report. Both
			// kinds are still stored in the database and posted on the event bus.
			if (!info.security) {
				mUnSecureCount++;
			} else {
				ReportHelper.reportActionPerFile(SubEvent.Action.BackupImage);
			}
			ReportHelper.sendCommonUploadUserAction(true,ctx.uploadFileId,ctx.localFilePath,ctx.serverHost);
			
			saveLastBackupTime();
			mLastException = null;
			
			//发送消息通知更新列表
			BackedFile file = new BackedFile();
			file.setName(FileUtils.getFileName(ctx.localFilePath));
			file.setType("1");
			file.setFilePath(ctx.localFilePath);
			file.setFileHash(ctx.md5);
			file.setSecure(info.security);
			
			ReportHelper.sendEventBus(file);
		}

		@Override
		public void onError(TransferInfo info) {
			// Failures arriving after a pause or stop trigger neither a retry nor a removal.
			if (!isRunning())
				return;
			Throwable e = info.lastException;
			if (e != null && e instanceof ECloudResponseException) {
				ECloudResponseException ecloudException = (ECloudResponseException) e;
				// Reasons 86 and 5 here, and 49 on an ApiException, end retrying. The manager
				// pauses and keeps the exception for isPausedByOverLimitException.
				int reason = ecloudException.getReason();

				// 超限等错误，不再继续重试
				if (reason == 86 || reason == 5) {
					// 暂停，设置结束备份的原因
					pause();
					mLastException = e;
					return;
				}
			} else if (e != null && e instanceof ApiException) {
				if (((ApiException) e).getReason() == 49) {
					pause();
					mLastException = e;
					return;
				}
			}

			// 最多重试5次
			if (info.errorCount < 5) {
				// An errorCount of 0 to 4 resumes the task. From 5 on, the task and its pending
				// picture are removed and a failed upload is reported.
				mUploadManager.resume(info.handlerId);
			} else {
				// 任务失败消除任务
				mUploadManager.remove(info.handlerId);
				UploadTaskContext ctx = info.taskContext;
				PictureData data = findPictureData(ctx.localFilePath, ctx.md5);
				if (data != null) {
					removePicture(data);
				}
				ReportHelper.sendCommonUploadUserAction(false,ctx.uploadFileId,ctx.localFilePath,ctx.serverHost);
			}
		}

		/**
		 * Used on success and on final failure. Emptying the list while RUNNING marks the backup
		 * COMPLETED.
		 */
		private void removePicture(PictureData data) {
			mBackupPictureList.remove(data);
			if (mBackupPictureList.isEmpty())
				if (isRunning())
					mStatus = AutoBackupState.COMPLETED;
		}
	}

	private boolean isRunning() {
		return mStatus == AutoBackupState.RUNNING;
	}

	private boolean isNoResponding() {
		//用户主动停止，或正在Stop
		return mStatus == AutoBackupState.PAUSE_BY_USER || mStatus == AutoBackupState.STOPPED ;
	}
	
	private boolean isAutoPauseType(AutoBackupState state)
	{
		return state == AutoBackupState.PAUSE_NO_NETWORK ||
				state == AutoBackupState.PAUSE_WAIT_WIFI ||
				state == AutoBackupState.PAUSE_WAIT_CHARGE ||
				state == AutoBackupState.PAUSE_LOW_BATTERY;
	}

	/**
	 * getPauseType returns RUNNING as its only non-pause value, so this needs that value and a
	 * state that is neither user-paused nor stopped.
	 */
	private boolean isCanScan() {
		AutoBackupState pauseType = getPauseType();
		return (!isNoResponding() && !isAutoPauseType(pauseType));
	}

	private PictureData findPictureData(String fullPath, String md5) {
		for (int i = 0; i < mBackupPictureList.size(); i++) {
			PictureData data = mBackupPictureList.get(i);
			if (data.path != null && data.path.equals(fullPath))
				return data;
		}

		LOGGER.debug("AutoAlbumBackupManager: can not find PicturaData by fullPath:"+fullPath+", md5:"+md5);
		return null;
	}

	/**
	 * Null or empty input gives an empty list and an insecure count of 0.
	 */
	private List<PictureData> filterSecureFile(List<PictureData> datas) {
		mUnSecureCount = 0;
		List<PictureData> list = new ArrayList<PictureData>();
		if (datas != null && !datas.isEmpty()) {
			for (PictureData data : datas) {
				if (data.security)
					list.add(data);
				else
					mUnSecureCount++;
			}
		}
		return list;
	}

	/**
	 * 当前的网络、电池状态，是否可以备份
	 */
	private AutoBackupState getPauseType() {
		// Value 4 means no network, and values 0 and 1 go on to the power checks; any other value
		// waits for Wi-Fi. When the charge-only setting is on and the phone is unplugged, the
		// result is waiting to charge. Otherwise an unplugged level of 19 gives low battery, while
		// 20 passes.
		int backupEnv = PhoneStateHelper.checkBackupEnvironment(false);

		if (backupEnv == 4)
			return AutoBackupState.PAUSE_NO_NETWORK;
		else if (backupEnv == 0
				|| backupEnv == 1) {
			if (Settings.getPowerConstrainSetting()
					&& !PhoneStateHelper.getIsCharging())
				return AutoBackupState.PAUSE_WAIT_CHARGE;

			if (PhoneStateHelper.getBatteryPercent() < 20
					&& !PhoneStateHelper.getIsCharging())
				return AutoBackupState.PAUSE_LOW_BATTERY;

			return AutoBackupState.RUNNING;
		}

		return AutoBackupState.PAUSE_WAIT_WIFI;
	}

	/**
	 * 根据手机网络、电量的具体情况决定是否继续执行：1.未联网 2.需要wifi 3.需要充电 4.电量低于20%
	 */
	private void doCheckAvailable() {
		// Leaving an automatic pause calls resume, which queues a scan. Entering one calls pause,
		// and the state is then set to the specific reason.
		AutoBackupState pauseType = getPauseType();
		// 能够备份
		if (!isAutoPauseType(pauseType)){
			if(isAutoPauseType(mStatus))
				resume();
		}else{
			if (!isAutoPauseType(mStatus))
				pause();
			
			// 设置原因，最后判断
			mStatus = pauseType;
		}
			
	}

	/**
	 *  用户设置改变,此处间接调用
	 */
	private void doChangeSetting() {
		// Re-registers the receivers, and the queued scan rereads the album directories and
		// constraints.
		if (mBackupReceriver != null) {
			mBackupReceriver.unregisterAllReceiver();
			mBackupReceriver.registerAllReceiver();
		}
		
		addBackupEvent(new BackupEvent(1));
	}

	/**
	 * Called only while RUNNING. Pictures selected by getTaskToRemove for the current directories
	 * and video setting leave both the pending list and the upload queue, so the two stay in step.
	 */
	private void doCheckTaskRemove(List<String> currAlbumDirs) {
		if (mBackupPictureList.isEmpty())
			return;
		
		boolean incVideo = Settings.getBackupVedioSetting();
		List<PictureData> delTasks =LocalPhotoScanner.getTaskToRemove(mBackupPictureList, currAlbumDirs, incVideo);
		if(!delTasks.isEmpty()){
			LOGGER.info("AutoAlbumBackupManager, doCheckTaskRemove delTasks.size():"+delTasks.size());
			mBackupPictureList.removeAll(delTasks);
			mUploadManager.remove(delTasks);
		}
	}

	private void saveLastBackupTime() {
		// The time is kept to the minute under lastImagesBackupTime; commit writes it
		// synchronously.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		String lastBackupTime = df.format(new Date());
		
		SharedPreferences preSet = ApiEnvironment.getSharedPreferences();
		SharedPreferences.Editor editor = preSet.edit();
		editor.putString("lastImagesBackupTime", lastBackupTime);
		editor.commit();
	}
	
	private void sendBackupStartedMsg()
	{
		// Posted right after the state becomes RUNNING, so subscribers to backup_status_change
		// receive RUNNING.
		EventBus.getDefault().post(mStatus,"backup_status_change");
	}
	
}
