/*
 * Extends the gateway file fragment so that, whenever a folder is opened, each registered
 * FolderListener gets the opened folder and the folder id held in the inherited currentRequest.
 */
package com.cn21.ecloud.family.home.fragment;

import com.cn21.ecloud.analysis.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class GatewayFolderFragment extends GatewayFileFragment {

	private List<FolderListener> folderListeners;
	/**
	 * Listeners are kept in registration order in a list created on first add; adding the same
	 * listener twice makes it notified twice.
	 */
	public void addFolderListener(FolderListener listener){
        if(folderListeners == null){
            folderListeners = new ArrayList<FolderListener>();
        }
        folderListeners.add(listener);
    }
    private void notifyFolderListeners(Folder folder, long reqFolderId){
        if(folderListeners != null){
            for (FolderListener listener : folderListeners) {
                listener.onFolderChanged(folder, reqFolderId);
            }
        }
    }
	@Override
	protected void onFolderOpened(Folder folder) {
        notifyFolderListeners(folder, currentRequest.folderId);
	}
	public static interface FolderListener{
        void onFolderChanged(Folder folder,long reqFolderId);
    }
}
