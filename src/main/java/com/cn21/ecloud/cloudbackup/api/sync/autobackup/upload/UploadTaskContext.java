/*
 * Mutable state of one upload, shared by UploadTask, the manager and observers. An id of -1 means
 * no folder has been resolved or no commit has been made yet. The byte and rate fields fill in
 * while the data is sent.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

public class UploadTaskContext {
    public long parentFolderId = -1;
    public long uploadFileId = -1;
    public String localFilePath;
    public String md5;
    public long contentLength = 0;
    public long byteCompleted = 0;
    public long txRate = 0;
    public String serverHost;

    public UploadTaskContext(long folderId,String localFilePath, String md5) {
        this.parentFolderId = folderId;
        this.localFilePath = localFilePath;
        this.md5 = md5;
    }

}
