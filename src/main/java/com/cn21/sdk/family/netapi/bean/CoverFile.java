/*
 * Describes a cover photo: its ids, how its shoot time was obtained, two timestamps and two
 * thumbnail URLs. These travel through a Parcel as three longs followed by four strings. The class
 * also supports Java serialization, and its private Parcel constructor is reachable only through
 * CREATOR.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * @description: 封面信息
 *
 */
public class CoverFile implements Parcelable,Serializable {
    /**
     *  封面Id
     */
    public long coverId;
    /**
     *  家庭云文件Id
     */
    public long phFileId;
    /**
     * @Fields: timeType 拍摄时间类型
     * <p>
     *  0：代表shootTime是从照片EXIF信息中获取
     *
     *  1：代表shootTime是从照片文件属性中获取
     *
     *  2：代表以照片上传到服务器的时间作为照片的拍摄时间 (兼容)
     */
    public long timeType;
    /**
     *  拍摄时间
     */
    public String  shootTime;
    /**
     * 创建时间
     */
    public String  createTime;


    /**
     *  照片缩率图
     */
    public String smallUrl;

    /**
     *  照片缩率图
     */
    public String largeUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.coverId);
        dest.writeLong(this.phFileId);
        dest.writeLong(this.timeType);
        dest.writeString(this.shootTime);
        dest.writeString(this.createTime);
        dest.writeString(this.smallUrl);
        dest.writeString(this.largeUrl);
    }

    public CoverFile() {
    }

    /**
     * The three longs share a type and so do the four strings, so a swapped read would compile and
     * run but put values in the wrong fields. Keep this sequence identical to writeToParcel.
     */
    private CoverFile(Parcel in) {
        this.coverId = in.readLong();
        this.phFileId = in.readLong();
        this.timeType = in.readLong();
        this.shootTime = in.readString();
        this.createTime = in.readString();
        this.smallUrl = in.readString();
        this.largeUrl = in.readString();
    }

    /**
     * This creator is how code outside the class unparcels a CoverFile, since the constructor it
     * calls is private.
     */
    public static final Parcelable.Creator<CoverFile> CREATOR = new Parcelable.Creator<CoverFile>() {
        @Override
        public CoverFile createFromParcel(Parcel source) {
            return new CoverFile(source);
        }

        @Override
        public CoverFile[] newArray(int size) {
            return new CoverFile[size];
        }
    };
}
