/*
 * Watches one directory for file creation, modification, finished writes and moves into it. For
 * each event whose file passes an optional extension filter, it posts message code 1, carrying the
 * observe type, to the supplied handler, so the handler's thread decides what to back up. With no
 * filter, or an empty one, every event is forwarded.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * @Description: 自动备份文件监听
 * 
 */
public class AutoSyncFileObserver extends FileObserver {
	/**
	 * Event mask passed to FileObserver; kinds outside it, such as deletions, are not delivered to
	 * onEvent.
	 */
	private static final int DEFAULT_EVENTS = CREATE | MODIFY | CLOSE_WRITE | MOVED_TO;

	private Handler handler;
	//需要观察的文件扩展名集合
	private String[] observeExtensions;
	//备份类型
	private String observeType;
	
	public AutoSyncFileObserver(String path, Handler handler, String observeType){
		this(path, handler, observeType, null);
	}
	
    public AutoSyncFileObserver(String path, Handler handler, String observeType, String[] observeExtensions) {
        super(path, DEFAULT_EVENTS);
        this.handler = handler;
        this.observeExtensions = observeExtensions;
        this.observeType = observeType;
    }

	@Override
	public void onEvent(int event, String path) {
		boolean canBackup = false;
		if(observeExtensions != null && observeExtensions.length != 0){
			String fileExtension = null;
			if(path != null)
				fileExtension = FileUtils.getFileExtensionName(new File(path));
			// The extension is lowercased with Locale.US and then compared exactly, so filter
			// entries match only if they are lowercase. When a filter is set, a null path or a
			// name without an extension is never forwarded.
			if(!TextUtils.isEmpty(fileExtension)){
				fileExtension = fileExtension.toLowerCase(Locale.US);
				for(String extension : observeExtensions){
					if(extension.equals(fileExtension)){
						canBackup = true;
						break;
					}
				}
			}
		}else{
			canBackup = true;
		}
		
		if(canBackup){
			Message message = handler.obtainMessage(1, observeType);
			handler.sendMessage(message);
		}
	}
	
}
