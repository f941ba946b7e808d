/*
 * Receives per-task outcomes from AlbumUploadManager, limited to errors and completions.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

/** 任务传输监视器 **/
public interface UploadObserver {

    void onError(TransferInfo info);

    void onCompleted(TransferInfo info);

}
