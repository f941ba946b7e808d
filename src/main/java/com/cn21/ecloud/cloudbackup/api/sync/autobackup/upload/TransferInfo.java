package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

/**
 * A snapshot for observers. security is set only on completion; errorCount and lastException are
 * set only on error.
 */
public class TransferInfo {
    public UploadTaskContext taskContext; // 传输任务上下文信息
    public int handlerId; // 任务ID
    public UploadTaskState state; // 传输任务状态
    public Throwable lastException; // 上一次的传输异常(暂时只在Task ERROR时才有值)
    public int errorCount; // 传输任务失败总次数
    public boolean security; // 传输是否安全
}
