/*
 * Wraps one download in a preview transfer manager, chosen by the isHome flag, and tracks its
 * state for a caller. The constructor registers an inner listener with that manager. startDownload
 * adds the task and records its id, and pause, resume, cancel and getState then act on that id.
 * Completion arrives through the listener, which sets DOWN_SUCCESS and calls the ProgressListener
 * only when the snapshot id matches the recorded one. getState refreshes the cached state from the
 * manager's snapshot, so the state can change without any callback. release detaches the listener
 * from the manager.
 */
package com.cn21.ecloud.support;

import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.upload.TransferManager;

import java.io.IOException;

public class DownloadProcess {

    public static enum DownloadState {
        DOWN_INIT,
        DOWN_RUNNING,
        DOWN_PAUSE,
        DOWN_ERROR,
        DOWN_SUCCESS,
        DOWN_WAIT_NETWORK,
        DOWN_WAIT_FROM_SERVER;
    }

    public static interface ProgressListener {
        public void onDownloadComplete();
        public void onDownloadError();
    }

    /**
     * Receives callbacks for every task of the manager, not just this one, which is why completion
     * is filtered by id; the other events are ignored here.
     */
    private class TransferListenerImpl implements TransferManager.TransferListener {
        @Override
        public void onTaskCompleted(com.cn21.a.transfer.TransferManager mgr, TransferSnapshot snaphot) {
        	if(snaphot.id == mTransferId){
                // Writes the name recorded by startDownload onto the snapshot object the manager
                // passed in.
                snaphot.name = fileName;
                state = DownloadState.DOWN_SUCCESS;
                if (listener != null)
                    listener.onDownloadComplete();
        	}else{
        		Logger2.i("OpenDownloadProcess", "onTransferCompleted mTransferID = " + mTransferId);
        	}
        }
        @Override
        public void onTaskFailed(com.cn21.a.transfer.TransferManager mgr, TransferSnapshot snapshot) {
        }
        @Override
        public void onTaskStarted(com.cn21.a.transfer.TransferManager manager, long id) {
        }
        @Override
        public void onTaskStopped(com.cn21.a.transfer.TransferManager manager, long id) {
        }
        @Override
        public void onTasksCleared(com.cn21.a.transfer.TransferManager manager) {
        }
        @Override
        public void onTaskWaiting(com.cn21.a.transfer.TransferManager manager, long id) {
        }
    }

    TransferListenerImpl transferListener = new TransferListenerImpl();

    TransferManager transferManager;

    /**
     * Id returned by addDownload. Zero means there is no task, either before startDownload or
     * after a successful cancel, and every task method checks that it is positive.
     */
    long mTransferId;
    String fileName;
    ProgressListener listener;
    /**
     * Cached state, public, overwritten by the control methods, by the completion callback and by
     * getState.
     */
    public DownloadState state = DownloadState.DOWN_INIT;

    public DownloadProcess(boolean isHome) {
        if (!isHome) {
            transferManager = TransferService.getInstance().getPreviewTransferManager();
        } else {
            transferManager = HomeTransferService.getInstance2().getPreviewTransferManager();
        }
        // Registering here keeps every instance attached to the manager until release is called.
        transferManager.addListener(transferListener);
    }

    public void release() {
        if (transferManager != null)
            transferManager.removeListener(transferListener);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 开始下载文件到指定的本地路径
     */
    public void startDownload(File file, String localPath) {
        try {
            // A value of -1 marks an absent share or group space id and becomes null for
            // addDownload; for example, shareId -1 gives null, while 42 passes through unchanged.
            Long shareId = (file.shareId == -1 ? null :  file.shareId);
            Long groupSpaceId = (file.groupSpaceId == -1 ? null :  file.groupSpaceId);
            long result = transferManager.addDownload(file.id, file.size, file.md5, localPath, file.downloadType, shareId, groupSpaceId);
            // A non-positive result means the task was not added; no id is stored, so later pause,
            // resume and cancel do nothing.
            if(result <= 0){
            	if(listener != null){
	            	state = DownloadState.DOWN_INIT;
	            	listener.onDownloadError();
            	}
            }else{
	            mTransferId = result;
	            this.fileName = file.name;
	            // 返回 4 表示任务已完成
	            if(transferManager.resumeTask(result) == 4){
	            	state = DownloadState.DOWN_SUCCESS;
	            }
	            else{
	            	state = DownloadState.DOWN_RUNNING;
	            }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                state = DownloadState.DOWN_INIT;
                listener.onDownloadError();
            }
        }
    }

    public void pause() {
        if (mTransferId > 0){
            // pauseTask may also return 4, in which case the state becomes DOWN_SUCCESS rather
            // than DOWN_PAUSE.
            if(transferManager.pauseTask(mTransferId) == 4){
            	state = DownloadState.DOWN_SUCCESS;
            }
            else{
            	state = DownloadState.DOWN_PAUSE;
            }
        }
    }

    public void resume() {
        // Acts only from DOWN_PAUSE or DOWN_ERROR, read from the cached field, which only getState
        // and the other methods refresh; a running, finished or waiting download is left alone.
        if (mTransferId > 0 && (state == DownloadState.DOWN_PAUSE || state == DownloadState.DOWN_ERROR) ) {
        	if(transferManager.resumeTask(mTransferId) == 4){
        		state = DownloadState.DOWN_SUCCESS;
        	}
        	else{
        		state = DownloadState.DOWN_RUNNING;
        	}
        }
    }

    public boolean cancel() {
        if (mTransferId > 0) {
            if (transferManager.cancelTask(mTransferId)) {
                // Clearing the id turns later calls into no-ops, and getState then returns the
                // last cached value; a failed cancel keeps the id.
                mTransferId = 0;
                return true;
            }
        }

        return false;
    }

    public DownloadState getState(){
    	if(mTransferId > 0){
	    	final TransferSnapshot ss = getTransferInfo();
	    	if(ss != null){
	    		// 按快照的状态与重试状态映射为下载状态
	    		if(ss.state == 5
	    			|| ss.state == 3){
	    			state = DownloadState.DOWN_ERROR;
	    		}else if(ss.state == 0){
	    			state = DownloadState.DOWN_PAUSE;
	    		}else if(ss.state == 2
	    				&& ss.retryState == 1){
	    			state = DownloadState.DOWN_WAIT_NETWORK;
	    		}else if(ss.state == 2
	    				&& ss.retryState == 2){
	    			state = DownloadState.DOWN_WAIT_FROM_SERVER;
	    		}
	    	}
    	}   
    	return state;
    }
    
   public Throwable getLastError(){
	   // Null when the manager has no snapshot for the id; otherwise the snapshot's last
	   // exception.
	   return getTransferInfo() == null ? null : getTransferInfo().mLastException;
   }
    
   public TransferSnapshot getTransferInfo(){
    	// With mTransferId still 0, this asks the manager for id 0.
    	return transferManager.getTaskSnapshot(mTransferId);
   }
}
