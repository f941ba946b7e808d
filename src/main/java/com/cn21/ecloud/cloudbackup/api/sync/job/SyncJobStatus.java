/*
 * Holds the progress counters of a sync job and the status of the step that is currently running.
 * The counters cover local and remote item counts, how many items need download or upload, how
 * many of each succeeded, and how many files were insecure. The upload counters and the local and
 * remote counts have protected setters, while the download and insecure counts can be set
 * publicly.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.sync.mission.StepStatus;

public class SyncJobStatus extends JobStatus {

    private static final long serialVersionUID = 1L;

    private int localCount = 0;
    private int remoteCount = 0;

    /**
     * These fields have no initializer, but Java's int default makes both download counters start
     * at zero like the others.
     */
    private int needDownloadCount;
    private int downloadSuccessCount;

    private int needUploadCount = 0;
    private int uploadSuccessCount = 0;

    private int insecureFileCount = 0;

    private StepStatus currStepStatus = new StepStatus();

    public SyncJobStatus(String jobId) {
        super(jobId);
    }


    public int getLocalCount() {
        return localCount;
    }

    protected void setLocalCount(int localCount) {
        this.localCount = localCount;
    }

    public int getRemoteCount() {
        return remoteCount;
    }

    protected void setRemoteCount(int remoteCount) {
        this.remoteCount = remoteCount;
    }

    public int getNeedDownloadCount() {
        return needDownloadCount;
    }

    public void setNeedDownloadCount(int needDownloadCount) {
        this.needDownloadCount = needDownloadCount;
    }

    public int getDownloadSuccessCount() {
        return downloadSuccessCount;
    }

    public void setDownloadSuccessCount(int downloadSuccessCount) {
        this.downloadSuccessCount = downloadSuccessCount;
    }


    public int getNeedUploadCount() {
        return needUploadCount;
    }

    protected void setNeedUploadCount(int needUploadCount) {
        this.needUploadCount = needUploadCount;
    }

    public int getUploadSuccessCount() {
        return uploadSuccessCount;
    }

    protected void setUploadSuccessCount(int uploadSuccessCount) {
        this.uploadSuccessCount = uploadSuccessCount;
    }

    /**
     * Adds one for each successful download, so the total builds up over a job instead of being
     * set once.
     */
    protected void increaseDownloadSuccessCount() {
        downloadSuccessCount++;
    }

    protected void increaseUploadSuccessCount() {
        uploadSuccessCount++;
    }

    public int getInsecureFileCount() {
        return insecureFileCount;
    }

    public void setInsecureFileCount(int insecureFileCount) {
        this.insecureFileCount = insecureFileCount;
    }


    @Override
    public String toString() {
        return super.toString();
    }


    public StepStatus getCurrStepStatus() {
        return currStepStatus;
    }

    /**
     * A null argument is ignored and the previous status is kept. Because the field starts as an
     * empty StepStatus, getCurrStepStatus never returns null.
     */
    public void setCurrStepStatus(StepStatus currStepStatus) {
        if (currStepStatus != null) {
            this.currStepStatus = currStepStatus;
        }

    }

}
