/*
 * Lifecycle of a TaskHandler; resume moves PAUSED or ERROR back to PENDING.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

public enum UploadTaskState {
    PENDING, RUNNING, COMPLETED, PAUSED, ERROR;
}
