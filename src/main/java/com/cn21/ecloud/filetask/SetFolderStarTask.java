/*
 * Changes the star state of one Folder through the platform service using folder.id, chosen by the
 * starred flag, and returns that same Folder to an optional TaskCallback. The shared failure
 * field, set by a caught exception or by a cancel, makes notifyResult call onError; otherwise
 * onPostExecute gets the Folder.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

public class SetFolderStarTask extends NetworkAsyncTask<Void,Void,Boolean> {

	private Folder folder;
	private boolean starred;
	private TaskCallback<Folder> callback;


	public SetFolderStarTask(CancelController cancelController, Folder folder, boolean starred, TaskCallback<Folder> callback){
		super(cancelController);
		this.folder = folder;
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
				res = mPlatformService.isFileShared(folder.id); // sends setStarFile
			} else {
				res = mPlatformService.isFileFavorite(folder.id); // sends cancelStarFile
			}

			// Reached only if the service call did not throw, so after a failure the label keeps
			// its old value.
			folder.starLabel = starred ? 1 : 0;


		} catch (Exception e){
			e.printStackTrace();
			failure = e;
		}

		return res;
	}


	@Override
	protected void onCancelled() {
		// A cancel becomes onError with a CancellationException unless a background exception was
		// already recorded.
		if (failure == null) {
			failure = new CancellationException("user cancel the task");
		}
		notifyResult(null);
	}
	

	
	@Override
	protected void onPostExecute(Boolean ret) {
		notifyResult(ret);

	}

	protected void notifyResult(Boolean ret){
			if (failure != null) {
				if (callback != null) {
					callback.onError(failure);
				}
			} else {
				if (callback != null) {
					callback.onPostExecute(folder);
				}
			}
	}
	
}
