/*
 * Mutable snapshot of one upload or download task's progress, state and error.
 */
package com.cn21.ecloud.bean;

/**
 * 上传，下载任务状态类
 */
public class ProgressData {
    //仅正在进行中的任务才会使用到该子状态
    public int runningSubState = -1;
    //文件id
    public long fileId;
    //文件名字
    public String fileName;
    //文件大小
    public long fileSize;
    //已传输大小
    public long transferedSize;
    //传输速度
    public long speed;
    //主状态
    public int state;
    public long time;
    //操作本地路径
    public String localPath;
    public boolean checked;
    //传输出现的异常
    public Throwable exception;
    //传输类型
    public int type;
    /**
     * 保存传输进度表中的主键id
     */
    public long progressDataId;

    /**
     * Hashes the text of fileId followed by localPath. fileId 12 with localPath /a hashes as
     * "12/a", and with a null path as "12null".
     */
    @Override
    public int hashCode() {
        return (String.valueOf(this.fileId) + this.localPath).hashCode();
    }
}
