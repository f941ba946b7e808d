/*
 * Photo record that can pass between Android components through a Parcel or through Java
 * serialization. Static helpers turn photos into File objects and id strings for callers that work
 * with generic files. isValid decides which photos survive the list conversion. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFile implements Parcelable, Serializable{
    public long albumId;
    public long phFileId;
    public String name;
    public String md5;
    public long size;
    public String shootTime;
    public String createTime;
    public String smallUrl;
    public String largeUrl;
    public long lastRev;
    public int starLabel;
    
    /**
     * Overwrites all eleven fields in place from another photo, so this object keeps its identity;
     * photo must be non-null.
     */
    public void update(PhotoFile photo) {
        albumId = photo.albumId;
        phFileId = photo.phFileId;
        name = photo.name;
        md5 = photo.md5;
        size = photo.size;
        shootTime = photo.shootTime;
        createTime = photo.createTime;
        smallUrl = photo.smallUrl;
        largeUrl = photo.largeUrl;
        lastRev = photo.lastRev;
        starLabel = photo.starLabel;
    }
    
    /**
     * A zero phFileId marks a photo with no server id, such as one made with the no-argument
     * constructor.
     */
    public boolean isValid() {
        return (phFileId != 0);
    }

    /**
     * 适配
     */
    public static File translateToFile(PhotoFile src) {
        // A null source still yields a File, left with default fields and no type mark.
        File f = new File();
        if(src != null) {
            // albumId and lastRev have no counterpart in the File and are dropped.
            f.id = src.phFileId;
            f.name = src.name;
            f.md5 = src.md5;
            f.size = src.size;
            f.createDate = src.createTime;
            f.smallUrl = src.smallUrl;
            f.largeUrl = src.largeUrl;
            f.shootTime = src.shootTime;
            f.starLabel = src.starLabel;
            f.type = 1;//标记一下
        }

        return f;
    }

    public static List<File> translateToFileList(final List<PhotoFile> photos) {
        List<File> files = new ArrayList<File>();

        // Null or empty input gives an empty list, not null; photos with phFileId 0 are skipped,
        // so photos with ids 5, 0 and 9 give two files.
        if(photos != null && !photos.isEmpty()) {
            for(PhotoFile photo : photos) {
                if(photo.isValid()) {
                    File f = translateToFile(photo);
                    f.type = 1;
                    files.add(f);
                }
            }
        }

        return files;
    }

    public static ArrayList<String> getIdList(List<PhotoFile> photos) {
        ArrayList<String> res = null;
        // Unlike translateToFileList, null or empty input returns null rather than an empty list.
        if(photos != null && !photos.isEmpty()) {
            res = new ArrayList<String>();
            for(PhotoFile photo : photos) {
                res.add(String.valueOf(photo.phFileId));
            }
        }

        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in this exact order; adding a field means
        // adding it at the same position in both places.
        dest.writeLong(this.albumId);
        dest.writeLong(this.phFileId);
        dest.writeString(this.name);
        dest.writeString(this.md5);
        dest.writeLong(this.size);
        dest.writeString(this.shootTime);
        dest.writeString(this.createTime);
        dest.writeString(this.smallUrl);
        dest.writeString(this.largeUrl);
        dest.writeLong(this.lastRev);
        dest.writeInt(this.starLabel);
    }

    public PhotoFile() {
    }

    protected PhotoFile(Parcel in) {
        this.albumId = in.readLong();
        this.phFileId = in.readLong();
        this.name = in.readString();
        this.md5 = in.readString();
        this.size = in.readLong();
        this.shootTime = in.readString();
        this.createTime = in.readString();
        this.smallUrl = in.readString();
        this.largeUrl = in.readString();
        this.lastRev = in.readLong();
        this.starLabel = in.readInt();
    }

    /**
     * Android uses this creator to rebuild photos and photo arrays from a Parcel.
     */
    public static final Parcelable.Creator<PhotoFile> CREATOR = new Parcelable.Creator<PhotoFile>() {
        @Override
        public PhotoFile createFromParcel(Parcel source) {
            return new PhotoFile(source);
        }

        @Override
        public PhotoFile[] newArray(int size) {
            return new PhotoFile[size];
        }
    };
}
