/*
 * Watches one directory for modify, create, close-write and moved-in events. Each event whose file
 * extension is in the configured list becomes a scan-content BackupEvent posted to the handler. A
 * null or empty list lets every event through. FileObserver calls onEvent on its own thread, and
 * the Handler carries the event over to its looper.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 内容改变通知器
 */
public class AutoSyncFileObserver extends FileObserver {

	/**
	 * MODIFY fires repeatedly while a file is being written, so one copied file can post many scan
	 * messages.
	 */
	private final static int DEFAULT_EVENTS = FileObserver.MODIFY | FileObserver.CREATE
			| FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;

	private String observeType;
	private Handler handler;
	private String[] observeExtensions;

	/**
	 * 创建一个监听器,默认监听MODIFY, CREATE, CLOSE_WRITE, MOVED_TO事件
	 */
	public AutoSyncFileObserver(String path, Handler handler, String observeType) {
		this(path, handler, observeType, null);
	}

	/**
	 * 创建一个监听器,默认监听MODIFY, CREATE, CLOSE_WRITE, MOVED_TO事件
	 */
	public AutoSyncFileObserver(String path, Handler handler, String observeType, String[] extensions) {
		super(path, DEFAULT_EVENTS);
		this.handler = handler;
		this.observeExtensions = extensions;
		this.observeType = observeType;
	}

	@Override
	public void onEvent(int event, String path) {

		//没有后缀名的文件不做处理，比如文件夹
		boolean match = false;
		// With no extension list, every event matches, including paths that have no extension.
		if (observeExtensions == null || observeExtensions.length == 0) {
			match = true;
		} else {
			String ext = null;
			if(path != null) {
				File f = new File(path);
				ext = FileUtils.getFileExtensionName(f);
			}
			if (!TextUtils.isEmpty(ext)) {
				// The extension is lowercased with a fixed locale, so "IMG.JPG" matches only the
				// entry "jpg"; list entries must be lowercase.
				ext = ext.toLowerCase(Locale.US);
				for (String extension : observeExtensions) {
					if (extension.equals(ext)) {
						match = true;
						break;
					}
				}
			}
		}
		if (match) {
			// The event travels in obj; what stays 0.
			Message backupEventMessage = new Message();
			backupEventMessage.obj = new BackupEvent(BackupEvent.EVENT_SCAN_CONTENT);
			handler.sendMessage(backupEventMessage);
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
