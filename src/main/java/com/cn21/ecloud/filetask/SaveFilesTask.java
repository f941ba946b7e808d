/*
 * A NetworkAsyncTask whose doInBackground turns fileList into id strings and saves them with one
 * platform service call. A failure is stored in failure instead of being thrown. onPostExecute and
 * onCancelled both end in notifyResult, which calls the callback's onError when failure is set and
 * onPostExecute otherwise. AsyncTask runs only one of those two, so the callback hears exactly
 * once.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Saves every item of fileList (files shared with the user) into the user's own cloud with one
 * service call (BatchSaveFile), into destFolderId or, when it is null, the default folder. Reports
 * once to the callback: the saved list, or the error.
 */
public class SaveFilesTask extends NetworkAsyncTask<Void, Void, FileList> {

	private final FileList fileList;
	private final Long destFolderId;
	private final TaskCallback<FileList> callback;
	private Exception failure;

	public SaveFilesTask(CancelController cancelController, FileList fileList, Long destFolderId,
			TaskCallback<FileList> callback) {
		super(cancelController);
		this.fileList = fileList;
		this.destFolderId = destFolderId;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected FileList doInBackground(Void... params) {
		try {
			ensurePlatformService();
			List<String> ids = FolderOrFileUtils.getIdStrings(fileList);
			// A null folder is passed on as null; otherwise the id is sent as its decimal string,
			// so 42L becomes "42".
			mPlatformService.saveShareFiles(ids, destFolderId == null ? null : String.valueOf(destFolderId));
		} catch (Exception e) {
			e.printStackTrace();
			failure = e;
		}
		// Returns the input list even after a failure; notifyResult then reports the error instead
		// of the list.
		return fileList;
	}

	@Override
	protected void onCancelled() {
		if (failure == null) {
			// A failure that was already recorded is reported instead of the cancellation.
			failure = new CancellationException("user cancel the task");
		}
		notifyResult(null);
	}

	@Override
	protected void onPostExecute(FileList result) {
		notifyResult(result);
	}

	private void notifyResult(FileList res) {
		// With no callback the result is dropped.
		if (callback == null) {
			return;
		}
		if (failure != null) {
			callback.onError(failure);
		} else {
			callback.onPostExecute(res);
		}
	}
}
