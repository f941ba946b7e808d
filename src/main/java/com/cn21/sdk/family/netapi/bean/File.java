/*
 * Describes one cloud file or folder entry: ids, path, name, size, checksum, dates, revision,
 * media and orientation codes, download and thumbnail URLs, and shoot time. It moves through a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor handle sixteen
 * fields in one shared order, with longs, strings and ints interleaved, so the two must be edited
 * together. Its simple name matches java.io.File, so code using both must fully qualify one of
 * them.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class File implements Parcelable,Serializable{

    /**
     * 标识
     */
    public long      id;
    /**
     * 父ID
     */
    public long      parentFolderId;
    /**
     * 路径
     */
    public String    path;
    /**
     * 名称
     */
    public String    name;
    /**
     * 大小
     */
    public long      size;
    /**
     * MD5
     */
    public String  md5;
    /**
     * 创建日期
     */
    public String createDate;
    /**
     * 最后操作日期
     */
    public String  lastOpTime;
    /**
     * 版本
     */
    public long      rev;
    /**
     * DirInfo的Type: 0 文件夹、1 图片、3 视频
     */
    public int       mediaType;

    /**
     * 是否是系统级别的目录
     */
    public int       favoriteLabel;

    /**
     * 横竖屏  1、横屏    2、竖屏
     */
    public int    orientation;

    /**
     * 下载地址
     */
    public String fileDownloadUrl;
    /**
     *  照片缩率图
     */
    public String smallUrl;
    /**
     *  照片缩率图
     */
    public String largeUrl;

    /**
     * 拍摄日期    只有图片有这个属性
     */
    public String  shootTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.parentFolderId);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.createDate);
        dest.writeString(this.lastOpTime);
        dest.writeLong(this.rev);
        // The three int fields are written back to back, and the constructor reads them with
        // readInt in the same slots. Changing any of them to a long would require changing both
        // sides.
        dest.writeInt(this.mediaType);
        dest.writeInt(this.favoriteLabel);
        dest.writeInt(this.orientation);
        dest.writeString(this.fileDownloadUrl);
        dest.writeString(this.smallUrl);
        dest.writeString(this.largeUrl);
        // writeString accepts null, so an unset shootTime, as on an entry that is not an image,
        // comes back as null.
        dest.writeString(this.shootTime);
    }

    public File() {
    }

    /**
     * Reads the same sixteen values in write order. A mismatch here shifts every following field.
     */
    protected File(Parcel in) {
        this.id = in.readLong();
        this.parentFolderId = in.readLong();
        this.path = in.readString();
        this.name = in.readString();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.createDate = in.readString();
        this.lastOpTime = in.readString();
        this.rev = in.readLong();
        this.mediaType = in.readInt();
        this.favoriteLabel = in.readInt();
        this.orientation = in.readInt();
        this.fileDownloadUrl = in.readString();
        this.smallUrl = in.readString();
        this.largeUrl = in.readString();
        this.shootTime = in.readString();
    }

    public static final Parcelable.Creator<File> CREATOR = new Parcelable.Creator<File>() {
        @Override
        public File createFromParcel(Parcel source) {
            return new File(source);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };
}
