/*
 * Lists shared files by running ShareFileListTask on the given executor; every other operation
 * comes unchanged from FileOperationAgent.
 */
package com.cn21.ecloud.filemanage.api.impl;

import com.cn21.common.log.CancelController;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filetask.ShareFileListTask;

import java.util.concurrent.Executor;

public class SharedFileOperationAgent extends FileOperationAgent {

    /**
     * Its own copies of the constructor arguments, used only to start the shared-list task.
     */
    private Executor mExecutor;
    private CancelController apiClient;
    private String tag = "SharedFileOperationAgent";

    public SharedFileOperationAgent(Executor mExecutor,CancelController apiClient) {
        super(mExecutor, apiClient);
        this.mExecutor = mExecutor;
        this.apiClient = apiClient;
    }

    @Override
    public void loadFileListCached(long folderId, FileListQuery request, TaskCallback<FileList> callback) {
        // folderId is not used; the task gets only the client, the request and the callback.
        new ShareFileListTask(this.apiClient,request,callback).executeOnExecutor(
                this.mExecutor, new Void[0]);
    }


}
