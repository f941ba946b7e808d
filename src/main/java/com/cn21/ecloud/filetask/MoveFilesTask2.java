/*
 * Moves the files and folders of a FileList into a target folder through the platform service,
 * then reports to an optional TaskCallback. doInBackground gathers ids with collectIds, converts
 * targetFolderId to a long and calls moveFilesTo, storing any exception in failure. onPostExecute
 * reads failure to call onError, or else onPostExecute with the original FileList. onCancelled
 * sets a cancellation cause and reuses onPostExecute.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class MoveFilesTask2 extends NetworkAsyncTask<Void,Void,Void>{
	
	private FileList fileList;
	private String targetFolderId;
	private TaskCallback<FileList> callback;
	
	public MoveFilesTask2(CancelController cancelController, FileList fileList, String targetFolderId, TaskCallback<FileList> callback){
		super(cancelController);
		this.fileList = fileList;
		this.targetFolderId = targetFolderId;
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
	protected Void doInBackground(Void... params) {
		try {
			List<String> ids = collectIds(fileList);
			ensurePlatformService();
			// Long.parseLong throws NumberFormatException for a null or non-numeric
			// targetFolderId, which ends up in failure like a service error.
			mPlatformService.moveFilesTo(ids, null, Long.parseLong(targetFolderId));
		} catch (Exception e){
			e.printStackTrace();
			failure = e;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		if (failure == null) {
			failure = new CancellationException("user cancel the task");
		}
		onPostExecute(null);
	}

	
	@Override
	protected void onPostExecute(Void dummy) {
		if (failure != null) {
			if (callback != null) {
				callback.onError(failure);
			}
		} else {
			if (callback != null) {
				callback.onPostExecute(fileList);
			}
		}
	}

	
	/**
	 * File ids come first, then folder ids, as decimal strings: files 11 and 12 plus folder 7 give
	 * ["11", "12", "7"]. Null or empty lists add nothing, but a null fileList throws inside the
	 * caller's try.
	 */
	private List<String> collectIds(FileList fileList){
		List<String> res = new ArrayList<String>();

		List<File> files = fileList.fileList;
		List<Folder> folders = fileList.folderList;

		if (files != null && files.size() >0){
			for (int i = 0;i<files.size();i++){
				File file = files.get(i);
				res.add(String.valueOf(file.id));
			}
		}

		if (folders != null && folders.size() > 0){
			for (int i = 0;i<folders.size();i++){
				Folder folder = folders.get(i);
				res.add(String.valueOf(folder.id));
			}
		}

		return res;
	}
	
	
}
