/*
 * Works like SaveFilesTask, but for unstarring. The background step sends the ids of fileList to
 * the platform service and records any exception in failure. Both ends of the task, onPostExecute
 * and onCancelled, report through notifyResult, which chooses between onError and onPostExecute.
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
 * Removes the star of every item in fileList with one service call (BatchCancelStarFile) and reports once to the callback, as
 * onPostExecute or onError.
 */
public class UnstarFilesTask extends NetworkAsyncTask<Void,Void,FileList>{
	
	/**
	 * The list to unstar; only the ids taken from it are sent.
	 */
	private FileList fileList;
	private TaskCallback<FileList> callback;
	
	public UnstarFilesTask(CancelController cancelController, FileList fileList, TaskCallback<FileList> callback){
		super(cancelController);
		this.fileList = fileList;
		this.callback = callback;
	}

	/**
	 * Written on the background thread and read afterwards in onPostExecute or onCancelled on the
	 * main thread.
	 */
	private Exception failure;
	
	@Override
	protected void onPreExecute(){
		if (callback != null) {
			callback.onPreExecute();
		}
	}
	
	@Override
	protected FileList doInBackground(Void... params) {
		return unstarFiles();
	}

	protected FileList unstarFiles(Void... params){
		// On success the callback gets this fresh, empty FileList; the unstarred entries are not
		// passed back.
		FileList res = new FileList();

		try {
			ensurePlatformService();
			// Uses the same FolderOrFileUtils helper as SaveFilesTask to turn the list into id
			// strings.
			List<String> ids = FolderOrFileUtils.getIdStrings(fileList);
			mPlatformService.restoreFiles(ids); // sends BatchCancelStarFile
		} catch (Exception e){
			e.printStackTrace();
			// The exception is stored, not rethrown, so notifyResult routes it to onError.
			failure = e;
		}

		return res;
	}

	@Override
	protected void onCancelled() {
		// An earlier failure is kept; otherwise cancelling always ends in onError, never
		// onPostExecute.
		if (failure == null) {
			failure = new CancellationException("user cancel the task");
		}
		notifyResult(null);
	}

	
	@Override
	protected void onPostExecute(FileList result) {
		notifyResult(result);
	}

	protected void notifyResult(FileList res){
		// With no callback, both branches do nothing and the result is dropped.
		if (failure != null) {
			if (callback != null) {
				callback.onError(failure);
			}
		} else {
			if (callback != null) {
				callback.onPostExecute(res);
			}
		}
	}

}
