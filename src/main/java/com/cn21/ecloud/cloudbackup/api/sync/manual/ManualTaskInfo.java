/*
 * Describes one manual backup task: file path, total size, bytes done and state. The path-only
 * constructor starts a waiting task and reads the size from disk. The full constructor restores a
 * stored task, turning any state other than completed back into waiting.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import android.text.TextUtils;

import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;

public class ManualTaskInfo {
	public static final int TASK_WAIT = 0;
	public static final int TASK_TRANSFERING = 1;
	public static final int TASK_COMPLETED = 2;
	
	public String localPath;
	public long fileSize;
	public long completedSize;
	public int status;
	
	public ManualTaskInfo(String localPath) {
		this.localPath = localPath;
		this.fileSize = 0;
		this.completedSize = 0;
		this.status = TASK_WAIT;
		
		readFileSize();
	}
	
	public ManualTaskInfo(String localPath, long fileSize, long completedSize, int status) {
		this.localPath = localPath;
		this.fileSize = fileSize;
		this.completedSize = completedSize;
		// Example: a stored status of TASK_TRANSFERING (1) becomes TASK_WAIT (0), while 2 stays
		// completed.
		this.status = (status == TASK_COMPLETED) ? TASK_COMPLETED : TASK_WAIT;
	}
	
	/**
	 * fileSize stays 0 when the path is empty or does not name an existing regular file.
	 */
	private void readFileSize() {
		if (TextUtils.isEmpty(localPath)) {
			return;
		}
		try {
			File f = new File(localPath);
			if (f.isFile() && f.exists()) {
				fileSize = f.length();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
}
