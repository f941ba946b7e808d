/*
 * Stores the cloud-backup user's options in the SharedPreferences supplied by ApiEnvironment, and
 * reports most changes through ReportHelper. Each option has a setter that writes one key with a
 * synchronous commit and returns true only when the preferences object exists. Its getter returns
 * a fixed default when the key is missing or the preferences are unavailable. Many setters then
 * send a change-settings broadcast, and the auto-backup setters also start FamilyAutoSyncService
 * or broadcast a stop request. A few methods list cloud folders or files through PlatformService
 * and CloudFolderCache, and two methods pass a selected-app list through a private serialized file
 * that is read once and then deleted.
 */
package com.cn21.ecloud.cloudbackup.api.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.data.MediaHelper;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent.Config;
import com.cn21.ecloud.cloudbackup.api.sync.ServiceNotification;
import com.cn21.ecloud.cloudbackup.api.sync.auto.FamilyAutoSyncService;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class Settings {
	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * Private file name used only by changeSelectApp and getSelectApp. getSelectApp deletes the
	 * file after a successful read, so a saved selection is handed back only once.
	 */
	private static final String APP_SELECTION_CACH = "app_selection.obj";

	/**
	 * Starts FamilyAutoSyncService directly with startService rather than broadcasting. The intent
	 * carries a ServiceNotification built from the stock sync icon and a fixed ticker text, plus
	 * the backupImmediately flag. Only the two auto-backup setters call this:
	 * changeAutoBackupSetting passes false and changeAutoBackupSettingAndBackupImmediately passes
	 * true.
	 */
	private static void startAutoSyncServiceBroadcast(boolean imPrompt) {
		// 开启自动备份
		Context context = ApiEnvironment.getAppContext();
		int icon = android.R.drawable.stat_notify_sync_noanim;
		String tickerText = "自动备份服务已运行";
		ServiceNotification sn = new ServiceNotification(icon, tickerText);

		Intent i = new Intent(context, FamilyAutoSyncService.class);
		i.putExtra("serviceNotification", sn);
		i.putExtra("backupImmediately", imPrompt);
		context.startService(i);
	}

	/**
	 * Sends an implicit broadcast with the stop action and writes no preference, so
	 * autobackup_checked keeps its stored value unless the caller goes through
	 * changeAutoBackupSetting(false).
	 */
	public static void sendStopAutoSyncServiceBroadcast() {
		// 关闭自动备份
		Context context = ApiEnvironment.getAppContext();
		Intent i = new Intent("com.cn21.ecloud.family.cloudbackup.api.StopAutoSync");
		context.sendBroadcast(i);
	}

	/**
	 * The intent carries no extras, so the new values exist only in the preferences written just
	 * before. Most content setters send it even when nothing was written.
	 */
	private static void sendChangeSettingsBroadcast() {
		// 备份开关变化
		Context context = ApiEnvironment.getAppContext();
		Intent i = new Intent("com.cn21.ecloud.family.cloudbackup.api.ChangeSettings");
		context.sendBroadcast(i);
	}

	/**
	 * 修改备份应用的选项.
	 * 
	 * @param checked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupAppSetting(boolean checked) {
		// Shared setter pattern: result stays false when getSharedPreferences returns null.
		// commit() writes synchronously before the report. Its own boolean outcome is not checked,
		// so true means only that the preferences were available.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("application_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupApp, checked);
		}
		// Sent outside the null check, so receivers get a broadcast even when no preference was
		// written.
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 获取是否备份应用，默认不备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupAppSetting() {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			// A missing application_checked key gives false, the same as when the preferences are
			// unavailable, so app backup is off by default.
			result = sharedPreferences.getBoolean("application_checked", false);
		}
		return result;
	}

	/**
	 * 修改备份音乐的选项.
	 * 
	 * @param checked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupMusicSetting(boolean checked) {
		// Writes music_checked, then reports and broadcasts exactly as the application setter
		// does.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("music_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupMusic, checked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 获取是否备份音乐，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupMusicSetting() {
		// Music backup defaults to true both when the preferences are null and when the key was
		// never written.
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("music_checked", true);// 默认选中
		}
		return result;
	}

	/**
	 * 修改备份日历的选项.
	 * 
	 * @param checked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupCalendarSetting(boolean checked) {
		// Writes calendar_checked. Its getter also applies an API-level gate that this setter does
		// not check.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("calendar_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupCalendar, checked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 获取是否备份日历，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupCalendarSetting() {
		// Below API level 14 the method returns false before reading preferences, so a stored true
		// is ignored on those devices.
		if (Build.VERSION.SDK_INT < 14)
			return false;
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("calendar_checked", true);// 默认选中
		}
		return result;
	}

	/**
	 * 修改通话记录备份的选项.
	 * 
	 * @param checked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupCalllogSetting(boolean checked) {
		// Writes calllog_checked with a report and an unconditional broadcast. Its getter defaults
		// to true.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("calllog_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupCalllog, checked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 获取通话记录是否备份，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupCalllogSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("calllog_checked", true);// 默认选中
		}
		return result;
	}

	/**
	 * 修改联系人备份的选项.
	 * 
	 * @param checked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupContactSetting(boolean checked) {
		// Writes contact_checked, which is separate from contactoption_checked and
		// backup_contact_checked used further down.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("contact_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupContact, checked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 获取联系人是否备份，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupContactSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("contact_checked", true);// 默认选中
		}
		return result;
	}

	/**
	 * 修改图片备份的选项.
	 * 
	 * @param imageChecked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupImageSetting(boolean imageChecked) {
		// image_checked is shared with changeAutoBackupImageSettingNoBroad and gates
		// getAutoBackupSetting. Turning it off therefore also makes getAutoBackupSetting return
		// false.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("image_checked", imageChecked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupImage, imageChecked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 修改图片备份的选项.
	 * 
	 * @param imageChecked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	// 根据自动备份设置联动图片备份选项，避免重复发送广播
	public static boolean changeAutoBackupImageSettingNoBroad(boolean imageChecked) {
		// Performs the same write and report as changeAutoBackupImageSetting but sends no
		// change-settings broadcast. Both auto-backup setters call it first, so image_checked
		// always follows the autobackup value they receive.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("image_checked", imageChecked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupImage, imageChecked);
		}
		return result;
	}

	/**
	 * 是否备份图片，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupImageSetting() {
		// Defaults to true. With this default, getAutoBackupSetting then depends only on
		// autobackup_checked.
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("image_checked", true);
		}
		return result;
	}

	/**
	 * Writes sms_checked, reports it and always broadcasts, even when the preferences are null.
	 */
	public static boolean changeAutoBackupSmsSetting(boolean checked) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("sms_checked", checked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackupSms, checked);
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	/**
	 * 是否备份短信，默认是开启自动备份
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupSmsSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("sms_checked", true);
		}
		return result;
	}

	/* 通话录音 */
	public static boolean changeCallRecordSetting(boolean checked) {
		// Call recording is stored and reported but sends no broadcast. The report runs before
		// result is set, inside the same null check.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("callrecord_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.CallRecord, checked);
			result = true;
		}
		return result;
	}

	/**
	 * Defaults to false when the key is missing or the preferences are unavailable.
	 */
	public static boolean getCallRecordSetting() {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("callrecord_checked", false);
		}
		return result;
	}

	/* 存储空间优化 */
	public static boolean changeStorageReleaseSetting(boolean checked) {
		// Storage release is stored and reported without any broadcast. Its getter defaults to
		// false.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("storagerelease_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.StorageRelease, checked);
			result = true;
		}
		return result;
	}

	public static boolean getStorageReleaseSetting() {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("storagerelease_checked", false);
		}
		return result;
	}

	/* 备份视频 */
	public static boolean changeBackupVedioSetting(boolean checked) {
		// The stored key is spelled backupvedio_checked. Renaming it would orphan values already
		// saved on devices. This setter broadcasts even when the preferences are null.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backupvedio_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.BackupVideo, checked);
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean getBackupVedioSetting() {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backupvedio_checked", false);
		}
		return result;
	}

	/**
	 * Writes powerconstrain_checked and reports it. No broadcast is sent.
	 */
	public static boolean changePowerConstrainSetting(boolean checked) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("powerconstrain_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.PowerConstrain, checked);
			result = true;
		}
		return result;
	}

	public static boolean getPowerConstrainSetting() {
		return false;
	}

	public static boolean getContactSetting() {
		// Reads contactoption_checked, a key distinct from both contact_checked and
		// backup_contact_checked. Only changeContactSetting writes it.
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("contactoption_checked", false);
		}
		return result;
	}

	/**
	 * Stores and reports contactoption_checked without a broadcast.
	 */
	public static boolean changeContactSetting(boolean checked) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("contactoption_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.Contact, checked);
			result = true;
		}
		return result;

	}

	/**
	 * Unlike the content setters, this broadcast is inside the null check, so nothing is sent when
	 * the preferences are unavailable.
	 */
	public static boolean changeWifiConstrainSetting(boolean checked) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("wificonstrain_checked", checked);
			editor.commit();
			ReportHelper.reportConfig(Config.WifiConstrain, checked);
			result = true;
			sendChangeSettingsBroadcast();
		}

		return result;
	}

	/**
	 * Defaults to true, so a device that never saved this option reads it as enabled.
	 */
	public static boolean getWifiConstrainSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("wificonstrain_checked", true);
		}
		return result;
	}

	/**
	 * 修改自动备份的选项.
	 * 
	 * @param autobackupChecked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupSetting(boolean autobackupChecked) {
		// Steps run in a fixed order: image_checked is set to the same value without a broadcast,
		// then the service is started or stopped, then autobackup_checked is committed. Example:
		// passing true writes image_checked=true, starts the service with backupImmediately=false
		// and writes autobackup_checked=true, so getAutoBackupSetting returns true. The start or
		// stop happens even when the preferences are null.
		changeAutoBackupImageSettingNoBroad(autobackupChecked);
		boolean result = false;

		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		// 根据autobackup是否选中，发送启动或关闭自动备份Service的广播
		if (autobackupChecked) {
			startAutoSyncServiceBroadcast(false);
		} else {
			sendStopAutoSyncServiceBroadcast();
		}

		// result depends only on whether this write ran. The earlier image write and the service
		// start are not reflected in it.
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("autobackup_checked", autobackupChecked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackup, autobackupChecked);
		}

		return result;
	}

	/**
	 * 修改自动备份的选项.
	 * 
	 * @param autobackupChecked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeAutoBackupSettingAndBackupImmediately(boolean autobackupChecked) {
		// Same sequence as changeAutoBackupSetting, except that enabling passes
		// backupImmediately=true to the service intent.
		changeAutoBackupImageSettingNoBroad(autobackupChecked);
		boolean result = false;

		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		// 根据autobackup是否选中，发送启动或关闭自动备份Service的广播
		if (autobackupChecked) {
			startAutoSyncServiceBroadcast(true);
		} else {
			sendStopAutoSyncServiceBroadcast();
		}

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("autobackup_checked", autobackupChecked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.AutoBackup, autobackupChecked);
		}

		return result;
	}

	/**
	 * 获取自动备份信息
	 * 
	 * @return true 是，false否
	 */
	public static boolean getAutoBackupSetting() {
		// Both flags must be true. If image_checked is false, the method returns false without
		// reading autobackup_checked. If image_checked is true but autobackup_checked was never
		// written, its default false is returned.
		boolean isImageBackup = getAutoBackupImageSetting();
		if (!isImageBackup)
			return false;
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("autobackup_checked", false);
		}
		return result;
	}

	/**
	 * 修改恢复月份的选项
	 * 
	 * @param restoreMonthChecked
	 *            true该选项被选中，false该选项未被选中
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeRestoreMonthSetting(boolean restoreMonthChecked) {
		// Stores and reports restoremonth_checked. No broadcast is sent. Its getter defaults to
		// true.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("restoremonth_checked", restoreMonthChecked);
			editor.commit();
			result = true;
			ReportHelper.reportConfig(Config.RestoreMonth, restoreMonthChecked);
		}

		return result;

	}

	/**
	 * 恢复月份的选项，默认为true
	 * 
	 * @return true 是，false否
	 */
	public static boolean getRestoreMonthSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("restoremonth_checked", true);
		}
		return result;
	}

	/**
	 * 将备份的相册名字集合保存
	 * 
	 * @param photoAlbumSelection
	 *            相册名字的集合
	 * @return true 修改成功，false修改失败
	 */
	public static boolean changePhotoAlbumSetting(List<String> photoAlbumSelection) {
		// Joins the album names with '|' into one string. Example: ["DCIM","Screens"] becomes
		// "DCIM|Screens". An empty list stores "", which getPhotoAlbumSetting turns into an empty
		// list instead of the camera-path defaults. Names must not contain '|', because the getter
		// would split them.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String selectionString = "";
			// The separator is added only once selectionString is non-empty. Example: ["", "A"]
			// stores "A", with no leading separator.
			for (String string : photoAlbumSelection) {
				if ("".equals(selectionString)) {
					selectionString += string;
				} else {
					selectionString = selectionString + '|' + string;
				}
			}
			editor.putString("photoalbum_selection", selectionString);
			editor.commit();
			result = true;
			// The joined string is reported, and the broadcast here sits inside the null check.
			ReportHelper.reportConfig(Config.PhotoAlbum, selectionString);
			sendChangeSettingsBroadcast();
		}
		return result;
	}

	/**
	 * 获取默认设置，要备份的相册名字集合
	 * 
	 * @return 相册名字的集合，空返回null
	 */
	public static ArrayList<String> getPhotoAlbumSetting() {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			// Reading with a null default separates "never saved", which uses the MediaHelper
			// defaults, from "saved but empty".
			String string = sharedPreferences.getString("photoalbum_selection", null);
			ArrayList<String> photoAlbumSelection = null;
			if (string != null) {
				photoAlbumSelection = new ArrayList<String>();
				// 获取时自动创建数组
				int pos1 = 0;
				int pos0 = 0;
				// pos0 marks the start of the current segment and pos1 the next '|'. Empty
				// segments are dropped. Trace "A||B|": segments are "A" (pos0 becomes 2), "" (pos0
				// becomes 3), "B" (pos0 becomes 5), then substring(5,5) is "" and pos1 is -1,
				// giving ["A","B"].
				while (pos1 != -1) {
					pos1 = string.indexOf('|', pos0);
					if (pos1 == -1) {
						String subString = string.substring(pos0, string.length());
						if (!"".equals(subString)) {
							photoAlbumSelection.add(subString);
						}
					} else {
						String subString = string.substring(pos0, pos1);
						if (!"".equals(subString)) {
							photoAlbumSelection.add(subString);
						}
						pos0 = pos1 + 1;
					}
				}
			} else {
				// The default list is not persisted. It is recomputed on every call until
				// changePhotoAlbumSetting stores a selection.
				photoAlbumSelection = MediaHelper.getAllCameraPaths(3);
			}
			return photoAlbumSelection;
		}
		// null is returned only when the preferences are unavailable. A stored empty string yields
		// an empty list.
		return null;
	}

	/**
	 * 修改自定义设备名，默认为手机型号
	 * 
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeCustomedDeviceNameSetting(String customedDeviceName) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("devicename_value", customedDeviceName);
			editor.commit();
			ReportHelper.reportConfig(Config.CustomedDeviceName, customedDeviceName);
			result = true;
		}
		return result;

	}

	/**
	 * PhoneStateHelper.phoneModel() is evaluated on every call and used both when the preferences
	 * are null and when no custom name was saved. getCaLLRecordFolder builds its cloud path from
	 * this value, so changing the name changes which folder it lists.
	 */
	public static String getCustomedDeviceNameSetting() {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		String phoneModel = PhoneStateHelper.phoneModel();
		if (sharedPreferences != null) {
			return sharedPreferences.getString("devicename_value", phoneModel);
		}
		return phoneModel;
	}

	/**
	 * 修改用户名
	 * 
	 * @param usrName
	 *            用户名
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changeUserNameSetting(String usrName) {
		// The user name is stored and reported as given. A null value is written as a null string.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("usrname_value", usrName);
			editor.commit();
			ReportHelper.reportConfig(Config.Username, usrName);
			result = true;
		}
		return result;
	}

	/**
	 * 获取用户名
	 * 
	 * @return 用户名，未设置时为null
	 */
	public static String getUserNameSetting() {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getString("usrname_value", null);
		}
		return null;
	}

	/**
	 * 修改密码
	 * 
	 * @param pwd
	 *            用户密码
	 * @return true设置完成，false设置未完成
	 */
	public static boolean changePassWordSetting(String pwd) {
		// The password is stored as passed in. Only the report is masked, and a null password is
		// reported as null.
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("password_value", pwd);
			editor.commit();
			// 上报时不带出明文密码
			ReportHelper.reportConfig(Config.Password, pwd != null ? "******" : null);
			result = true;
		}
		return result;
	}

	/**
	 * 获取密码
	 * 
	 * @return 密码
	 */
	public static String getPassWordSetting() {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			// Returns null when no password was ever saved or the preferences are unavailable.
			return sharedPreferences.getString("password_value", null);
		}
		return null;
	}

	/**
	 * Lists the folders under the fixed folder id -12L. It keeps only names ending in the two
	 * characters 相册 and strips that suffix, so "家庭相册" yields "家庭". Returns null when there is no
	 * service or no folders. An empty list means folders exist but none match. If listFiles or
	 * iteration throws, the error is logged and the names gathered so far are returned.
	 */
	public static List<String> getImageFolder() {
		List<String> usrImageFolder = new ArrayList<String>();
		PlatformService platformService = ApiEnvironment.getCloudCoreService();
		if (platformService == null) {
			return null;
		}
		LOGGER.debug(platformService.toString());
		LOGGER.debug(String.valueOf(-12L));
		try {
			RevisionInfo revisionInfo = platformService.listFiles(
					Long.valueOf(-12L),
					2,
					0,
					0,
					0,
					"lastOpTime",
					true,
					1,
					100);
			if (revisionInfo.children.folders.size() == 0) {
				return null;
			}

			for (Iterator iterator = revisionInfo.children.folders.iterator(); iterator.hasNext();) {
				FolderInfo name = (FolderInfo) iterator.next();

				if (name.name.endsWith("相册")) {
					// length() - 2 removes exactly the two-character suffix matched by endsWith
					// above.
					String participate = name.name.substring(0, name.name.length() - 2);
					usrImageFolder.add(participate);
				}
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return usrImageFolder;
	}

	/**
	 * Resolves the folder id through CloudFolderCache from -16L, "手机备份" and phoneName, then
	 * collects the child folder names. Each call also rewrites error_state through
	 * changeErrorStateSetting, which itself broadcasts. A null service throws at toString(); that
	 * is caught, error_state is set to true and an empty list is returned. The result is never
	 * null.
	 */
	public static List<String> getPhoneStype(String phoneName) {
		List<String> usrPhoneStype = new ArrayList<String>();
		PlatformService platformService;
		try {
			platformService = ApiEnvironment.getCloudCoreService();
			LOGGER.debug(platformService.toString());
			LOGGER.debug(String.valueOf(-16L));

			RevisionInfo revisionInfo = platformService.listFiles(
					Long.valueOf(CloudFolderCache.getInstance().getFolderInfo(-16L, "手机备份", phoneName).id),
					2,
					0,
					0,
					0,
					"lastOpTime",
					true,
					1,
					100);
			if (revisionInfo.children.folders.size() != 0) {
				for (Iterator iterator = revisionInfo.children.folders.iterator(); iterator
						.hasNext();) {
					FolderInfo name = (FolderInfo) iterator.next();
					// contains() keeps each folder name once, even if the listing repeats a name.
					if (!usrPhoneStype.contains(name.name)) {
						usrPhoneStype.add(name.name);
					}
				}
			}
			// Reached only when the lookup and listing both completed, so error_state is cleared
			// only on success.
			changeErrorStateSetting(false);

		} catch (Exception e) {
			LOGGER.error(e);
			changeErrorStateSetting(true);
		}
		return usrPhoneStype;
	}

	/**
	 * Same lookup as getPhoneStype, with two differences: duplicates are kept, and an empty folder
	 * returns null with error_state false. On an exception, the names gathered so far are returned
	 * and error_state is set to true. That list is empty when the failure came before any add.
	 */
	public static List<String> getPhoneStype2(String phoneName) {
		List<String> usrPhoneStype = new ArrayList<String>();
		PlatformService platformService;
		try {
			platformService = ApiEnvironment.getCloudCoreService();
			LOGGER.debug(platformService.toString());
			LOGGER.debug(String.valueOf(-16L));

			RevisionInfo revisionInfo = platformService.listFiles(
					Long.valueOf(CloudFolderCache.getInstance().getFolderInfo(-16L, "手机备份", phoneName).id),
					2,
					0,
					0,
					0,
					"lastOpTime",
					true,
					1,
					100);
			if (revisionInfo.children.folders.size() != 0) {
				for (Iterator iterator = revisionInfo.children.folders.iterator(); iterator
						.hasNext();) {
					FolderInfo name = (FolderInfo) iterator.next();
					usrPhoneStype.add(name.name);
				}
				changeErrorStateSetting(false);
			} else {
				changeErrorStateSetting(false);
				usrPhoneStype = null;
			}

		} catch (Exception e) {
			LOGGER.error(e);
			changeErrorStateSetting(true);
		}
		return usrPhoneStype;

	}

	public static String getPhoneName() {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getString("phonename_value", null);
		}
		return null;
	}

	/**
	 * Stores phonename_value without a report or broadcast. The name is written as given, null
	 * included.
	 */
	public static boolean changePhoneName(String name) {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("phonename_value", name);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * This backup_* key family (image, sms, application, calendar, calllog, contact, music) is
	 * separate from the *_checked auto-backup keys above. These setters broadcast but do not
	 * report, and their getters default to true. getBackupSelection reads them.
	 */
	public static boolean changeBackupImageSetting(boolean backupImageSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_image_checked", backupImageSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupSmsSetting(boolean backupSmsSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_sms_checked", backupSmsSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupAppSetting(boolean backupAppSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_application_checked", backupAppSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupCalendarSetting(
			boolean backupCalendarSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_calendar_checked", backupCalendarSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupCallLogSetting(
			boolean backupCallLogSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_calllog_checked", backupCallLogSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupContactSetting(
			boolean backupContactSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_contact_checked", backupContactSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean changeBackupMusicSetting(
			boolean backupMusicSetting) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_music_checked", backupMusicSetting);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();

		return result;
	}

	public static boolean getBackupAppSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_application_checked", true);
		}
		return result;
	}

	public static boolean getBackupImageSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_image_checked", true);
		}
		return result;
	}

	/**
	 * backup_notify_check defaults to true. Its setter below writes it without a report or
	 * broadcast.
	 */
	public static boolean getBackupImageNotifyEnabled() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_notify_check",
					true);
		}
		return result;
	}

	public static boolean setBackupImageNotifyEnabled(boolean enabled) {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_notify_check", enabled);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * Reads autobackup_is_pause, which only setBackupImageIsPaused writes. A missing key reads as
	 * not paused.
	 */
	public static boolean getBackupImageIsPaused() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("autobackup_is_pause",
					false);
		}
		return result;
	}

	public static boolean setBackupImageIsPaused(boolean isPause) {
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("autobackup_is_pause", isPause);
			editor.commit();
			return true;
		}
		return false;
	}

	public static boolean getBackupSmsSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_sms_checked", true);
		}
		return result;
	}

	public static boolean getBackupContactSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_contact_checked", true);
		}
		return result;
	}

	public static boolean getBackupCallLogSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_calllog_checked", true);
		}
		return result;
	}

	public static boolean getBackupCalendarSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_calendar_checked", true);
		}
		return result;
	}

	public static boolean getBackupMusicSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_music_checked", true);
		}
		return result;
	}

	/**
	 * Broadcasts every time it is called, including from getPhoneStype and getPhoneStype2. Each
	 * cloud listing there therefore produces a change-settings broadcast, whether or not the state
	 * changed.
	 */
	public static boolean changeErrorStateSetting(boolean errorState) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("error_state", errorState);
			editor.commit();
			result = true;
		}
		sendChangeSettingsBroadcast();
		return result;
	}

	public static boolean getErrorStateSetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("error_state", false);
		}
		return result;
	}

	/**
	 * The family auto-save flag and its id below are written without a report or broadcast.
	 */
	public static boolean changeAutoSaveFamily(boolean enabled) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("backup_auto_save_family", enabled);
			editor.commit();
			result = true;
		}
		return result;
	}

	public static boolean getAutoSaveFamilySetting() {
		boolean result = true;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			result = sharedPreferences.getBoolean("backup_auto_save_family", false);
		}
		return result;
	}

	public static boolean setAutoSaveFamilyId(long familyId) {
		boolean result = false;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("backup_auto_save_family_id", familyId);
			editor.commit();
			result = true;
		}
		return result;
	}

	/**
	 * Returns 0 both when no id was stored and when the preferences are unavailable. A stored 0
	 * cannot be told apart from an unset one.
	 */
	public static long getAutoSaveFamilyId() {
		long familyId = 0;
		SharedPreferences sharedPreferences = ApiEnvironment.getSharedPreferences();
		if (sharedPreferences != null) {
			familyId = sharedPreferences.getLong("backup_auto_save_family_id", 0);
		}
		return familyId;
	}

	/**
	 * Builds a Bundle keyed by Chinese display labels, one for each of the seven content types,
	 * with values from the backup_* getters. Each getter fetches the preferences separately, and a
	 * null preferences object yields true for every entry.
	 */
	public static Bundle getBackupSelection() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("图片", getBackupImageSetting());
		bundle.putBoolean("应用程序", getBackupAppSetting());
		bundle.putBoolean("日历", getBackupCalendarSetting());
		bundle.putBoolean("通话记录", getBackupCallLogSetting());
		bundle.putBoolean("通讯录", getBackupContactSetting());
		bundle.putBoolean("音乐", getBackupMusicSetting());
		bundle.putBoolean("短信", getBackupSmsSetting());
		return bundle;
	}

	/**
	 * Resolves the call-recording folder under a path built from "手机备份/备份/", the custom device
	 * name and "通话录音", then collects the names of the files listed there. Returns null when the
	 * folder holds no files. Any exception is swallowed without logging and the names gathered so
	 * far are returned, which is an empty list if the failure came first.
	 */
	public static List<String> getCaLLRecordFolder() {
		List<String> callRecordFolder = new ArrayList<String>();
		try {
			PlatformService platformService = ApiEnvironment.getCloudCoreService();
			LOGGER.debug(platformService.toString());
			LOGGER.debug(String.valueOf(-16L));

			RevisionInfo revisionInfo = platformService.listFiles(
					Long.valueOf(CloudFolderCache.getInstance().getFolderInfo(
					-16L,
					"手机备份/" + "备份/" + getCustomedDeviceNameSetting() + "/",
					"通话录音").id),
					1,
					0,
					0,
					0,
					"lastOpTime",
					true,
					1,
					500);
			if (revisionInfo.children.fileList.size() != 0) {
				for (Iterator iterator = revisionInfo.children.fileList.iterator(); iterator
						.hasNext();) {
					FileInfo name = (FileInfo) iterator.next();
					callRecordFolder.add(name.name);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
		}
		return callRecordFolder;
	}

	/**
	 * Writes appList with Java serialization into the private file. The list and every AppInfo it
	 * holds must be serializable, otherwise the exception is only logged. The method returns true
	 * whatever happens, so callers cannot detect a failed write.
	 */
	public static boolean changeSelectApp(List<AppInfo> appList) {
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		
		try {
			// MODE_PRIVATE replaces any earlier content of the file, so only the latest selection
			// is kept.
			fileOutputStream = ApiEnvironment.getAppContext().openFileOutput(APP_SELECTION_CACH, Context.MODE_PRIVATE);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(appList);
			objectOutputStream.flush();
			objectOutputStream.close();
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			CommonUtils.logException(e);
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				CommonUtils.logException(e);
			}
			try {
				if (objectOutputStream != null)
					objectOutputStream.close();
			} catch (IOException e) {
				CommonUtils.logException(e);
			}
		}
		return true;
	}

	/**
	 * Reads back the list saved by changeSelectApp into a fresh ArrayList. A missing file, a class
	 * mismatch or a read error is swallowed and yields an empty list. The file is left in place
	 * when reading fails.
	 */
	public static List<AppInfo> getSelectApp() {
		List<AppInfo> appList = new ArrayList<AppInfo>();
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		
		try {
			fileInputStream = ApiEnvironment.getAppContext().openFileInput(APP_SELECTION_CACH);
			objectInputStream = new ObjectInputStream(fileInputStream);
			@SuppressWarnings("unchecked")
			List<AppInfo> list = (List<AppInfo>) objectInputStream.readObject();
			appList.addAll(list);
			
			// Deletion follows the read and addAll, so only a fully read list consumes the file,
			// and a second call returns an empty list.
			ApiEnvironment.getAppContext().deleteFile(APP_SELECTION_CACH);
		} catch (Exception e) {
		} finally {
			try {
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (IOException e) {
				CommonUtils.logException(e);
			}
			try {
				if (objectInputStream != null)
					objectInputStream.close();
			} catch (IOException e) {
				CommonUtils.logException(e);
			}
		}
		return appList;
	}
}
