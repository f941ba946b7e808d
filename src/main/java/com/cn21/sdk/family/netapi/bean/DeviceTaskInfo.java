/*
 * Describes one device download task: ids, file name and size, status code and save path. It is
 * flattened into a Parcel in fixed order and also allows Java serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceTaskInfo implements Parcelable,Serializable{
    /**
     * 任务标识
     */
    public long taskId;
    /**
     * 文件标识
     */
    public long fileId;
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 文件大小
     */
    public long fileSize;

    /**
     * 任务当前状态
     * 1-磁力转码
     * 2-热特转码
     * 3-等待下载
     * 4-下载中
     * 5-下载停止
     * 6-下载完成
     */
    public int status;

    /**
     * 文件保存目录
     */
    public String savePath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
        dest.writeLong(this.fileId);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        // status is written as an int to match its declared codes 1 to 6. The readInt in the
        // constructor must stay in this same slot.
        dest.writeInt(this.status);
        dest.writeString(this.savePath);
    }

    public DeviceTaskInfo() {
    }

    /**
     * Private, so only CREATOR builds one from a parcel. It reads taskId, fileId, fileName,
     * fileSize, status and savePath in the order they were written.
     */
    private DeviceTaskInfo(Parcel in) {
        this.taskId = in.readLong();
        this.fileId = in.readLong();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.status = in.readInt();
        this.savePath = in.readString();
    }

    public static final Parcelable.Creator<DeviceTaskInfo> CREATOR = new Parcelable.Creator<DeviceTaskInfo>() {
        @Override
        public DeviceTaskInfo createFromParcel(Parcel source) {
            return new DeviceTaskInfo(source);
        }

        @Override
        public DeviceTaskInfo[] newArray(int size) {
            return new DeviceTaskInfo[size];
        }
    };
}
