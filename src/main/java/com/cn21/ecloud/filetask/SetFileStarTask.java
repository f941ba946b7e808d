/*
 * Changes the star state of one File through the platform service and hands that same File back to
 * an optional TaskCallback. setStar picks the service call by the starred flag and, only when that
 * call returns without throwing, writes starLabel as 1 or 0 on the passed File. Errors and cancels
 * land in failure, which notifyResult uses to choose onError.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class SetFileStarTask extends NetworkAsyncTask<Void,Void,Boolean> {

	private File file;
	private boolean starred;
	private TaskCallback<File> callback;


	public SetFileStarTask(CancelController cancelController,File file,boolean starred, TaskCallback<File> callback){
		super(cancelController);
		this.file = file;
		this.starred = starred;
		this.callback = callback;
	}

	private Exception failure;

	@Override
	protected void onPreExecute(){
		if (callback != null) {
			callback.onPreExecute();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return setStar();
	}

	protected Boolean setStar(Void... params){
		boolean res = false;

		try {
			ensurePlatformService();
			if (starred) {
				res = mPlatformService.isFileShared(file.id); // sends setStarFile
			} else {
				res = mPlatformService.isFileFavorite(file.id); // sends cancelStarFile
			}

			file.starLabel = starred ? 1 : 0;

		} catch (Exception e){
			e.printStackTrace();
			failure = e;
		}

		return res;
	}


	@Override
	protected void onCancelled() {
		if (failure == null) {
			failure = new CancellationException("user cancel the task");
		}
		notifyResult(null);
	}
	

	
	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	/**
	 * The Boolean from setStar is not forwarded; on success the callback gets the updated File
	 * object.
	 */
	protected void notifyResult(Boolean result){
		if (failure != null) {
			if (callback != null) {
				callback.onError(failure);
			}
		} else {
			if (callback != null) {
				callback.onPostExecute(file);
			}
		}
	}
}
