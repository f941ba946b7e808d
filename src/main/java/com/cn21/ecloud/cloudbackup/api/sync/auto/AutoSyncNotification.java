/*
 * Holds the icon, title, text and two activity classes for the auto-backup notification, with no
 * setters. The service reads the icon, title and backup activity class from it, supplying its own
 * status text instead of the stored one.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.app.Activity;

/**
 * @Description: 自动备份notification信息
 * 
 */
public class AutoSyncNotification {
	/**
	 * Used as the small icon only on API levels above 16; older builds use a fixed drawable
	 * instead.
	 */
	private int iconResourceId;
	private String contentTitle;
	private String contentText;
	
	//首页界面
	private Class<? extends Activity> indexActivityClass;
	//通知栏点击后跳转的备份界面
	private Class<? extends Activity> backupActivityClass;
	public AutoSyncNotification(int iconResourceId, String contentTitle,
			String contentText, Class<? extends Activity> indexActivityClass,
			Class<? extends Activity> backupActivityClass) {
		super();
		this.iconResourceId = iconResourceId;
		this.contentTitle = contentTitle;
		this.contentText = contentText;
		this.indexActivityClass = indexActivityClass;
		this.backupActivityClass = backupActivityClass;
	}
	public int getIconResourceId() {
		return iconResourceId;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public String getContentText() {
		return contentText;
	}
	public Class<? extends Activity> getIndexActivityClass() {
		return indexActivityClass;
	}
	public Class<? extends Activity> getBackupActivityClass() {
		return backupActivityClass;
	}
}
