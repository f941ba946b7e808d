/*
 * Routes folder opening to listeners instead of the parent's openFolder, which is never called
 * here. Each registered FolderChangeListener receives the folder and requestParam.folderId, in the
 * order added. The listener list is created on the first add, so clearing or notifying before that
 * does nothing.
 */
package com.cn21.ecloud.filemanage.ui;

import com.cn21.ecloud.analysis.bean.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭云文件列表页面Fragment，打开文件夹时通知监听者
 */
public class HomeFolderFragment extends HomeCloudFileFragment {

    public interface FolderChangeListener {
        public void onFolderChanged(Folder folder, long startFolderId);
    }

    private List<FolderChangeListener> listeners;

    public void addListener(FolderChangeListener folderChangeListener) {
        if (listeners == null) {
            listeners = new ArrayList<HomeFolderFragment.FolderChangeListener>();
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(folderChangeListener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    private void notifyListeners(Folder folder, long startFolderId) {
        if (listeners != null) {
            for (FolderChangeListener listener : listeners) {
                listener.onFolderChanged(folder, startFolderId);
            }
        }
    }

    @Override
    protected void openFolder(final Folder folder) {
        notifyListeners(folder, requestParam.folderId);
    }

}
