/*
 * Carries one file or folder record with a nested thumbnail pair and flattens it into an Android
 * Parcel and back. The Parcel constructor must read values in exactly the order writeToParcel
 * writes them. The class can also go through Java serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AnimeFile  implements Parcelable,Serializable {
    /**
     * 文件标识
     */
    public long      id;
    /**
     * 父文件夹id
     */
    public long      parentId;
    /**
     * 文件名
     */
    public String    name;
    /**
     * 文件大小
     */
    public long      size;
    /**
     * 文件md5
     */
    public String  md5;
    /**
     * 创建时间
     */
    public String createDate;
    /**
     * 最后修改时间
     */
    public String  lastOpTime;
    /**
     * 文件版本号
     */
    public long      rev;
    /**
     * 文件类型  0表示文件夹
     */
    public long       mediaType;
    /**
     * 缩率图
     */
    public AnimeIcon icon;
    /**
     * 变现价值
     */
    public long      animeLabel;

    /**
     * Holds the small and large thumbnail URLs. It is only Serializable, so writeToParcel writes
     * its two strings inline instead of parceling the object.
     */
    public static class AnimeIcon implements Serializable {
        public String smallUrl;
        public String largeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.parentId);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.createDate);
        dest.writeString(this.lastOpTime);
        dest.writeLong(this.rev);
        dest.writeLong(this.mediaType);
        // An int is written between mediaType and the thumbnail URLs, and the Parcel constructor
        // reads and discards it at the same position. Dropping it on one side only would shift
        // every later read.
        dest.writeInt(android.R.attr.orientation);
        // icon is dereferenced here, so it must be non-null before an AnimeFile is parceled.
        dest.writeString(this.icon.smallUrl);
        dest.writeString(this.icon.largeUrl);
        dest.writeLong(this.animeLabel);
    }

    public AnimeFile() {
    }

    protected AnimeFile(Parcel in) {
        this.id = in.readLong();
        this.parentId = in.readLong();
        this.name = in.readString();
        this.size = in.readLong();
        this.md5 = in.readString();
        this.createDate = in.readString();
        this.lastOpTime = in.readString();
        this.rev = in.readLong();
        this.mediaType = in.readLong();
        in.readInt();
        // A new AnimeIcon is created on every read, so the copy rebuilt from a parcel does not
        // share its icon with the instance that was written.
        this.icon = new AnimeIcon();
        this.icon.smallUrl = in.readString();
        this.icon.largeUrl = in.readString();
        this.animeLabel = in.readLong();
    }

    public static final Parcelable.Creator<AnimeFile> CREATOR = new Parcelable.Creator<AnimeFile>() {
        @Override
        public AnimeFile createFromParcel(Parcel source) {
            return new AnimeFile(source);
        }

        @Override
        public AnimeFile[] newArray(int size) {
            return new AnimeFile[size];
        }
    };
}
