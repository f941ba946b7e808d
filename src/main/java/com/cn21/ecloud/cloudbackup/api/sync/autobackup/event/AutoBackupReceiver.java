/*
 * Gathers four event sources into one Handler: connectivity broadcasts, battery broadcasts, a
 * settings-change broadcast, and a file observer on each configured album folder.
 * registerAllReceiver and unregisterAllReceiver are guarded by mHasRegistered, so repeated calls
 * in the same direction do nothing. Receivers and observers are rebuilt on every registration, so
 * they pick up the album and video settings current at that moment. The battery receiver also
 * holds the latest charge state, which canBackupImage reads.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashSet;
import java.util.Set;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 系统事件接收器
 * 
 */
public class AutoBackupReceiver {
	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * Passed to every receiver and observer; each of them posts BackupEvent messages to it.
	 */
	private Handler mHandler = null;
	private Context mContext = null;

	// 网络状态接收器
	private NetworkStateReceiver networkStateReceiver;

	// 电池状态接收器
	private BatteryStateReceiver batteryStateReceiver;
	
	// 备份设置接收器
	private ChangeSettingsReceiver mChangeSettingReceiver;
	
	// 是否注册广播
	private boolean mHasRegistered = false;

	// 内容文件监视器
	private final Set<AutoSyncFileObserver> fileObservers = new HashSet<AutoSyncFileObserver>();

	/**
	 * 自动备份接收器
	 */
	public AutoBackupReceiver(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 注册广播接收器
	 */
	public void registerAllReceiver() {
		if (!mHasRegistered) {
			mHasRegistered = true;
			registerNetworkStateReceiver(mContext);
			registerBatteryStateReceiver(mContext);
			registerFileReceiver(mContext);
			registerChangeSettingReceiver(mContext);
		}
	}

	/**
	 * 卸载广播接收器
	 */
	public void unregisterAllReceiver() {
		if (mHasRegistered) {
			mHasRegistered = false;
			// Any exception stops the remaining unregister steps and is only logged, while
			// mHasRegistered is already false, so a later registerAllReceiver still runs.
			try {
				unregisterNetworkStateReceiver(mContext);
				unregisterBatteryStateReceiver(mContext);
				unregisterFileReceiver(mContext);
				unregisterChangeSettingReceiver(mContext);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	}

	/**
	 * 返回电池状态是否可以执行自动上传
	 * 
	 * 电池状态需要满足：<br>
	 * 1、电池在充电时，一律允许;<br>
	 * 2、没有充电时，电量大于{@link BatteryStateReceiver#BACKUP_MINIMUM_BATTERY}时允许;<br>
	 * 3、电池当前已经在充电时，为了能在充电完成以后能继续备份，需要允许备份<br>
	 * 
	 * @param onlyWhenCharging
	 *            忽略充电条件，只要充电就可以备份
	 * @see BatteryStateReceiver#canBackupImage(boolean)
	 */
	public boolean canBackupImage(boolean onlyWhenCharging) {

		// TODO:如果电池状态还没有初始化成功，这里暂时会返回false 有风险

		if(batteryStateReceiver !=null){
			// Before registration or after unregistration there is no battery receiver, so battery
			// state never blocks a backup.
			return batteryStateReceiver.canBackupImage(onlyWhenCharging);
		}else{
			return true;
		}
	}

	/**
	 * 注册网络监听器
	 * 
	 * @param context
	 */
	private void registerNetworkStateReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 注册网络状态监听器");
		this.networkStateReceiver = new NetworkStateReceiver(this.mHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkStateReceiver, filter);
	}

	/**
	 * 卸载网络监听器
	 * 
	 * @param context
	 */
	private void unregisterNetworkStateReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 卸载网络状态监听器");
		if (networkStateReceiver != null) {
			context.unregisterReceiver(networkStateReceiver);
			networkStateReceiver = null;
		}
	}

	/**
	 * 注册电池状态监听器
	 * 
	 * @param context
	 */
	private void registerBatteryStateReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 注册电池状态监听器");
		batteryStateReceiver = new BatteryStateReceiver(mHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// This custom action lets settings code force a battery re-check without a real battery
		// broadcast.
		filter.addAction(BatteryStateReceiver.ACTION_BATTERY_SETTING_CHANGED);

		context.registerReceiver(batteryStateReceiver, filter);
	}

	/**
	 * 卸载电池状态监听器
	 * 
	 * @param context
	 */
	private void unregisterBatteryStateReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 卸载电池状态监听器");
		if (batteryStateReceiver != null) {
			context.unregisterReceiver(batteryStateReceiver);
			batteryStateReceiver = null;
		}
	}

	/**
	 * With videos, the result is all photo extensions followed by all video extensions; for
	 * example, 5 photo and 3 video entries give an array of 8. Without videos, the shared photo
	 * array itself is returned.
	 */
	private static String[] getWatchFileExtensions(boolean includeVedio) {
		if (!includeVedio) {
			return ApiConstants.DEFAULT_PHOTO_EXTENSIONS;
		}
		String[] res = new String[ApiConstants.DEFAULT_PHOTO_EXTENSIONS.length + ApiConstants.DEFAULT_VEDIO_EXTENSIONS.length];
		int index = 0;
		for (int i = 0; i < ApiConstants.DEFAULT_PHOTO_EXTENSIONS.length; i++) {
			res[index] = ApiConstants.DEFAULT_PHOTO_EXTENSIONS[i];
			index++;
		}
		for (int i = 0; i < ApiConstants.DEFAULT_VEDIO_EXTENSIONS.length; i++) {
			res[index] = ApiConstants.DEFAULT_VEDIO_EXTENSIONS[i];
			index++;
		}
		return res;
	}

	/**
	 * 注册内容文件监听器
	 * 
	 * @param context
	 */
	private void registerFileReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 注册监听相册变动");
		// One observer per album folder from the settings; the video setting chooses the extension
		// list, and both branches give the same type label.
		for (String album : Settings.getPhotoAlbumSetting()) {
			LOGGER.debug("AutoBackupReceiver 监听相册目录：" + album);
			AutoSyncFileObserver observer = null;
			if (!Settings.getBackupVedioSetting()) {
				LOGGER.debug("监听相片变动");
				String[] extensions = getWatchFileExtensions(false);
				observer = new AutoSyncFileObserver(album, this.mHandler, "图片", extensions);
				fileObservers.add(observer);
			} else {
				LOGGER.debug("监听相片和视频变动");
				String[] extensions = getWatchFileExtensions(true);
				observer = new AutoSyncFileObserver(album, this.mHandler, "图片", extensions);
				fileObservers.add(observer);
			}
		}

		// 开始监听
		for (AutoSyncFileObserver observer : fileObservers) {
			observer.startWatching();
		}
	}

	/**
	 * 卸载内容文件监听器
	 * 
	 * @param context
	 */
	private void unregisterFileReceiver(Context context) {

		// 停止监听器
		if (fileObservers != null) {
			for (AutoSyncFileObserver observer : fileObservers) {
				observer.stopWatching();
			}
			fileObservers.clear();
		}
	}

	/**
	 * 注册备份设置监听器
	 * @param context
	 */
	private void registerChangeSettingReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 注册备份设置监听器");
		mChangeSettingReceiver = new ChangeSettingsReceiver(mHandler);
		IntentFilter filter = new IntentFilter();
		// The sender must broadcast exactly this action string, or setting changes never reach the
		// handler.
		filter.addAction("com.cn21.ecloud.family.cloudbackup.api.ChangeSettings");
		context.registerReceiver(mChangeSettingReceiver, filter);	
	}
	
	/**
	 * 卸载备份设置监听器
	 * @param context
	 */
	private void unregisterChangeSettingReceiver(Context context) {
		LOGGER.debug("AutoBackupReceiver 卸载备份设置监听器");
		if (mChangeSettingReceiver != null) {
			context.unregisterReceiver(mChangeSettingReceiver);
			mChangeSettingReceiver = null;
		}
	}
}
