package com.cn21.ecloud.filemanage.api;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;

/**
 * 文件操作
 */
public interface FileOperator extends BaseFileOperator {

    /**
     * Sets or clears the star flag on a file; the result is delivered through the callback.
     */
    void updateFile(File file, boolean star, TaskCallback<File> callback);

    void loadFileListPage(FileList request, long targetFolderId, TaskCallback<FileList> callback);

    void loadFileList(FileList request, TaskCallback<FileList> callback);

    void searchFileList(FileList request, String key, TaskCallback<FileList> callback);

    void updateFolder(Folder folderId, boolean star, TaskCallback<Folder> callback);

    /**
     * Loads a list selected by a FileQuery instead of by folder.
     */
    void loadFileListByQuery(FileQuery query, TaskCallback<FileList> callback);

    void loadFileListAt(FileList request, long targetFolderId, TaskCallback<FileList> callback);

    void loadFileListDefault(FileList request, TaskCallback<FileList> callback);

    /** Removes the star of every file and folder of the request (BatchCancelStarFile). */
    void unstarFiles(FileList request, TaskCallback<FileList> callback);

    /** Saves shared files and folders into the user's own cloud (destFolderId null: the default folder). */
    void saveFileList(FileList request, Long destFolderId, TaskCallback<FileList> callback);

    /** The name callers use for loadFileListPage (a move into targetFolderId). */
    default void moveFiles(FileList request, long targetFolderId, TaskCallback<FileList> callback) {
        loadFileListPage(request, targetFolderId, callback);
    }
}
