/*
 * A cloud file list fragment that does not open folders itself: it passes each opened folder to
 * registered FolderListener callbacks. On a load error it shows a full error layout when the list
 * is empty, and an error header above the existing rows otherwise.
 */
package com.cn21.ecloud.filemanage.ui;

import android.view.View;

import com.cn21.ecloud.analysis.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class CloudFileFolderFragment extends CloudFileFragment {
    private List<FolderListener> folderListeners;

    /**
     * Listeners are kept in a lazily created list and called in the order they were added.
     */
    public void dispatchDirection(FolderListener listener){
        if(folderListeners == null)
            folderListeners = new ArrayList<FolderListener>();
        folderListeners.add(listener);
    }

    private void notifyFolderListeners(Folder folder,long folderId){
        if(folderListeners != null){
            for(FolderListener l:folderListeners){
                l.onFolderChanged(folder,folderId);
            }
        }
    }

    @Override
    protected void openFolder(Folder folder) {
        // Passes the folder id from the inherited current query along with the opened folder.
        notifyFolderListeners(folder,currentParam.folderId);
    }



    public interface FolderListener{
        void onFolderChanged(Folder folder,long folderId);
    }

    /**
     * 加载错误
     */
    @Override
    protected void onLoadError() {
        // With no rows loaded, the error layout replaces the list and its empty view.
        if(fileItems.size()<=0){
            removeErrorHeader();
            if (mListView.getEmptyView() != null)
                mListView.getEmptyView().setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            addErrorHeader();
        }
        super.onLoadError();
    }
}
