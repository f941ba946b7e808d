/*
 * Routes folder opening in the shared-file list to listeners without calling the parent's
 * openFolder. Each registered ShareFolderChangeListener gets the folder and
 * currentRequestParam.folderId, in the order added. The list is created on the first add, so
 * notifying before that does nothing.
 */
package com.cn21.ecloud.filemanage.ui;

import com.cn21.ecloud.analysis.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class ShareFolderFragment extends ShareFileFragment {
    public interface ShareFolderChangeListener {
        public void onFolderChanged(Folder folder, long startFolderId);
    }
    private List<ShareFolderFragment.ShareFolderChangeListener> listeners;

    public void addListener(ShareFolderFragment.ShareFolderChangeListener shareFolderChangeListener) {
        if (listeners == null) {
            listeners = new ArrayList<ShareFolderFragment.ShareFolderChangeListener>();
        }
        // Duplicates are kept, so adding a listener twice notifies it twice.
        listeners.add(shareFolderChangeListener);
    }

    private void notifyListeners(Folder folder, long startFolderId) {
        if (listeners != null) {
            for (ShareFolderFragment.ShareFolderChangeListener listener : listeners) {
                listener.onFolderChanged(folder, startFolderId);
            }
        }
    }

    @Override
    protected void openFolder(final Folder folder) {
        notifyListeners(folder, currentRequestParam.folderId);
    }
}
