/*
 * Declares five asynchronous file operations that report through a TaskCallback, then adds default
 * methods under the names callers use, and these only forward to those operations. The delete
 * names go to getFileInfo and getFileListInfo. The listing names go to loadFileListCached with the
 * same folder id, query and callback, so an implementation only has to supply the five abstract
 * methods.
 */
package com.cn21.ecloud.filemanage.api;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;

/**
 * 文件操作
 */
public interface BaseFileOperator {

    void loadFileListCached(long folderId, FileListQuery query, TaskCallback<FileList> callback);

    void getFileInfo(File request, TaskCallback<File> callback);

    void renameFile(File request, String newName, TaskCallback<File> callback);

    void renameFolder(Folder folder, String newName, TaskCallback<Folder> callback);

    void getFileListInfo(FileList request, TaskCallback<FileList> callback);

    // The names callers use for the operations above.

    /** Deletes the file (getFileInfo runs the delete). */
    default void deleteFile(File request, TaskCallback<File> callback) {
        getFileInfo(request, callback);
    }

    /** Deletes the files and folders (getFileListInfo runs the delete). */
    default void deleteFileList(FileList request, TaskCallback<FileList> callback) {
        getFileListInfo(request, callback);
    }

    /**
     * Forwards exactly as deleteFileList does, so both names run one operation on the same request
     * and callback.
     */
    default void deleteFiles(FileList request, TaskCallback<FileList> callback) {
        getFileListInfo(request, callback);
    }

    /**
     * getFileList, loadFolderFiles and loadFileList all reach the same cached listing path, so any
     * change to loadFileListCached changes all three.
     */
    default void getFileList(long folderId, FileListQuery query, TaskCallback<FileList> callback) {
        loadFileListCached(folderId, query, callback);
    }

    default void loadFolderFiles(long folderId, FileListQuery query, TaskCallback<FileList> callback) {
        loadFileListCached(folderId, query, callback);
    }

    /**
     * FileOperator adds a different loadFileList overload taking a FileList, and
     * FileOperationAgent runs a DeleteFilesTask for that one, so the argument types decide which
     * operation runs.
     */
    default void loadFileList(long folderId, FileListQuery query, TaskCallback<FileList> callback) {
        loadFileListCached(folderId, query, callback);
    }
}
