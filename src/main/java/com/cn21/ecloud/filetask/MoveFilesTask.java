/*
 * Moves a selection of cloud files and folders into a target folder, in the background.
 * onPreExecute notifies the listener and, outside home space, logs a user action. doInBackground
 * turns both sublists of the FileList into one id list and issues a single move call, storing any
 * exception. Completion and cancellation both end in onPostExecute, which sends onError or hands
 * back the original list.
 */
package com.cn21.ecloud.filetask;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * 移动文件列表
 *
 */
public class MoveFilesTask extends NetworkAsyncTask<Void, Void, Void> {

    private FileList fileList;
    private long targetFolderId;
    private TaskCallback<FileList> listener;
    private Exception exception;
    private boolean isHomeSpace;

    public MoveFilesTask(CancelController controller, FileList fileList, long targetFolderId, TaskCallback<FileList> listener, boolean isHomeSpace) {
        super(controller);
        this.fileList = fileList;
        this.targetFolderId = targetFolderId;
        this.listener = listener;
        this.isHomeSpace=isHomeSpace;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
        // Logged before the request, so it is recorded even when the move fails or is cancelled.
        if(!isHomeSpace){
        	CommonUtils.reportUserAction("fileManageMoveFile",null);
        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // Ids are collected before the service is chosen, so a malformed list fails here and
            // is reported through onError.
            List<String> fileIds = collectIds(fileList);
            ensureServiceForMode(isHomeSpace);
            mPlatformService.moveFilesTo(fileIds, null, targetFolderId);
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        if (exception == null) {
            exception = new CancellationException(
                    "user cancel the task");
        }
        // A stored failure wins over cancellation; otherwise a CancellationException reaches
        // onError.
        onPostExecute(null);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (exception != null) {
            if (listener != null) {
                listener.onError(exception);
            }
        } else {
            if (listener != null) {
                listener.onPostExecute(fileList);
            }
        }
    }
    
    /**
     * 收集移动列表FileId, FolderId
     */
    private List<String> collectIds(FileList fileList){
        // Files come first and folders after, each id as its decimal string: files 11 and 12 with
        // folder 30 give ["11", "12", "30"]. A null or empty sublist adds nothing, but a null
        // fileList throws, and doInBackground records that as the error.
        List<String> fileIds = new ArrayList<String>();

        List<File> files = fileList.fileList;
        List<Folder> folders = fileList.folderList;

        if (files != null && files.size() > 0) {
            for (int i = 0 ; i < files.size() ; i++) {
              fileIds.add(String.valueOf(files.get(i).id));
            }
        }

        if (folders != null && folders.size() > 0) {
            for (int i = 0 ; i < folders.size() ; i++) {
                fileIds.add(String.valueOf(folders.get(i).id));
            }
        }
        return fileIds;
    }
    
}
