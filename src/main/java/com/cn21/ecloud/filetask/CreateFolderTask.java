/*
 * Calls the platform service's renameFolder in the background and turns the outcome into callback
 * events. onPreExecute notifies the callback and, unless silent, records a user action.
 * createFolder makes the call and builds a Folder from the constructor arguments. onPostExecute
 * and onCancelled both go through notifyResult, where the failure field, set by a caught exception
 * or by a cancel, picks onError over onPostExecute.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.CancellationException;

/**
 * Renames folder parentId to folderName in the background and reports once to the callback:
 * onPostExecute with the renamed Folder, or onError.
 */
public class CreateFolderTask extends NetworkAsyncTask<Void, Void, Folder> {

	private long parentId;
	private String folderName;
	private TaskCallback<Folder> callback;

	public CreateFolderTask(CancelController cancelController,long parentId, String folderName, TaskCallback<Folder> callback, boolean silent){
		super(cancelController);
		this.parentId = parentId;
		this.folderName = folderName;
		this.callback = callback;
		this.silent = silent;
	}

	private Exception failure;
	private boolean silent;
	
	@Override
	protected void onPreExecute(){
		if (callback != null) {
			callback.onPreExecute();
		}
		
		if (!silent) {
			CommonUtils.reportUserAction("fileManageRenameFile", null);
		}
	}

	@Override
	protected Folder doInBackground(Void... params) {
		return createFolder();
	}

	protected Folder createFolder(Void... params){
		Folder res = null;

		try {
			// The silent flag is passed to service setup as well as to the action reporting in
			// onPreExecute.
			ensureServiceForMode(silent);
			mPlatformService.renameFolder(parentId, folderName, null);
			// The Folder is built only after renameFolder returns, so a thrown call leaves res
			// null and failure set.
			res = new Folder();
			res.id = parentId;
			res.name = folderName;
		} catch (Exception e){
			e.printStackTrace();
			failure = e;
		}

		return res;

	}


	@Override
	protected void onCancelled() {
		// An exception already caught in the background step stays the reported cause; otherwise a
		// cancel is reported as a CancellationException.
		if (failure == null) {
			failure = new CancellationException("user cancel the task");
		}
		notifyResult(null);
	}

	
	@Override
	protected void onPostExecute(Folder result) {
		notifyResult(result);

	}

	protected void notifyResult(Folder result){
		if (failure != null) {
			if (callback != null) {
				callback.onError(failure);
			}
		} else {
			if (callback != null) {
				callback.onPostExecute(result);
			}
		}
	}



}
