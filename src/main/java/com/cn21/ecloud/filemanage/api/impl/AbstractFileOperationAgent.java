/*
 * Runs each basic file operation as a new task started on the shared executor. Every task gets the
 * same CancelController and the home-space flag fixed at construction. getFileInfo and
 * getFileListInfo start delete tasks for one file or for a list, renameFile starts a
 * RenameFileTask with the file id, and renameFolder starts a CreateFolderTask. Callers get results
 * only through the callback passed to each task, never through a return value.
 */
package com.cn21.ecloud.filemanage.api.impl;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.BaseFileOperator;
import com.cn21.ecloud.filetask.CreateFolderTask;
import com.cn21.ecloud.filetask.DeleteFileListTask;
import com.cn21.ecloud.filetask.DeleteFileTask;
import com.cn21.ecloud.filetask.RenameFileTask;

import java.util.concurrent.Executor;

/**
 * 文件基本操作
 */
public abstract class AbstractFileOperationAgent implements BaseFileOperator {

    private CancelController client;

    private Executor mExecutor;

    private boolean homeSpace;

    /**
     * Stores the three values that every task built here receives; the fields are private, so
     * subclasses have to keep their own copies.
     */
    public AbstractFileOperationAgent(Executor executor, CancelController client, boolean homeSpace) {
        this.mExecutor = executor;
        this.client = client;
        this.homeSpace = homeSpace;
    }

    @Override
    public void getFileInfo(File request, TaskCallback<File> callback) {
        DeleteFileTask task = new DeleteFileTask(client, request, callback, homeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void getFileListInfo(FileList request, TaskCallback<FileList> callback) {
        DeleteFileListTask task = new DeleteFileListTask(client, request, callback, homeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void renameFile(File request, String newName, TaskCallback<File> callback) {
        // Only request.id reaches the task, so request must be non-null and its other fields play
        // no part in the rename.
        RenameFileTask task = new RenameFileTask(client, request.id, newName, callback, homeSpace);
        task.executeOnExecutor(mExecutor);
    }

    @Override
    public void renameFolder(Folder folder, String newName, TaskCallback<Folder> callback) {
        // Passes folder.id and newName to a CreateFolderTask (the folder rename), so folder must be
        // non-null.
        CreateFolderTask task = new CreateFolderTask(client, folder.id, newName, callback, homeSpace);
        task.executeOnExecutor(mExecutor);
    }
}
