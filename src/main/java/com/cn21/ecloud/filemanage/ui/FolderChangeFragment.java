/*
 * Extends the cloud-file chooser so outside listeners hear about folder changes. Listeners go into
 * a list that is created on first registration. The overridden onFolderChanged runs the parent's
 * handling, then passes the folder and the current request's folder id to each listener in
 * registration order.
 */
package com.cn21.ecloud.filemanage.ui;

import com.cn21.ecloud.analysis.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class FolderChangeFragment extends ChooseCloudFileFragment {

	private List<FolderChangeListener> folderListeners;
	
	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice.
	 */
	public void addFolderChangeListener(FolderChangeListener listener) {
		if (folderListeners == null) {
			folderListeners = new ArrayList<FolderChangeListener>();
		}

		folderListeners.add(listener);
	}
	
	/**
	 * Does nothing until a listener is added, because the list stays null before then.
	 */
	private void notifyFolderChanged(Folder currentFolder, long folderId) {
		if (folderListeners != null) {
			for (FolderChangeListener listener : folderListeners) {
				listener.onFolderChanged(currentFolder, folderId);
			}
		}
	}
	
	@Override
	protected void onFolderChanged(Folder folder) {
		// Parent handling runs first, so the folder id read next reflects any update it makes.
		super.onFolderChanged(folder);
		notifyFolderChanged(folder, currentRequestParam.folderId);
	}
	
	public interface FolderChangeListener {
		public void onFolderChanged(Folder currentFolder,long folderId);
	}
}
