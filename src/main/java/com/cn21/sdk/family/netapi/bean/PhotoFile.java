/*
 * Describes one album photo (id, checksum, size, orientation, times and two image addresses) and
 * converts photos into the package's File type or into lists of string ids. A photo counts as
 * valid only when its id is non-zero, and the list conversion drops the others. Parcel writing and
 * reading mirror each other over the same eleven fields in one order.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件信息
 */
public class PhotoFile implements Parcelable, Serializable{
    public long phFileId;
    public String name;
    public String md5;
    public long size;
    public int favoriteLabel;
    public int orientation;
    public String shootTime;
    public String createTime;
    public String smallUrl;
    public String largeUrl;
    public long lastRev;

    /**
     * Overwrites every field, including the id and lastRev, with the other photo's values, so this
     * object ends as a field-for-field copy; a null argument throws NullPointerException.
     */
    public void update(PhotoFile photoFile) {
        phFileId = photoFile.phFileId;
        name = photoFile.name;
        md5 = photoFile.md5;
        size = photoFile.size;
        orientation = photoFile.orientation;
        favoriteLabel = photoFile.favoriteLabel;
        shootTime = photoFile.shootTime;
        createTime = photoFile.createTime;
        smallUrl = photoFile.smallUrl;
        largeUrl = photoFile.largeUrl;
        lastRev = photoFile.lastRev;
    }

    public boolean isValid() {
        return phFileId != 0;
    }

    /**
     * Copies the shared fields into a new File and sets its mediaType to 1. createTime lands in
     * createDate, and lastRev is not carried over. A null photo still yields a fresh File holding
     * only its default values.
     */
    public static File translateToFile(PhotoFile photoFile) {
        File tmpFile = new File();
        if (photoFile != null) {
            tmpFile.id = photoFile.phFileId;
            tmpFile.name = photoFile.name;
            tmpFile.md5 = photoFile.md5;
            tmpFile.size = photoFile.size;
            tmpFile.favoriteLabel = photoFile.favoriteLabel;
            tmpFile.orientation = photoFile.orientation;
            tmpFile.createDate = photoFile.createTime;
            tmpFile.smallUrl = photoFile.smallUrl;
            tmpFile.largeUrl = photoFile.largeUrl;
            tmpFile.shootTime = photoFile.shootTime;
            tmpFile.mediaType = 1;
        }
        return tmpFile;
    }

    /**
     * Always returns a list, empty for null or empty input. Entries whose id is 0 are skipped, so
     * photos with ids 5, 0 and 9 give two Files.
     */
    public static List<File> translateToFileList(List<PhotoFile> photoFileList) {
        List<File> fileList = new ArrayList<File>();
        if (photoFileList != null && !photoFileList.isEmpty()) {
            for (PhotoFile photoFile : photoFileList) {
                if (photoFile.isValid()) {
                    File tmpFile = translateToFile(photoFile);
                    tmpFile.mediaType = 1;
                    fileList.add(tmpFile);
                }
            }
        }
        return fileList;
    }

    /**
     * Unlike translateToFileList, this returns null rather than an empty list when the input is
     * null or empty. Otherwise each id becomes its decimal text, so ids 12 and 340 give "12" and
     * "340".
     */
    public static ArrayList<String> getIdList(List<PhotoFile> mediaFileList) {
        ArrayList<String> names = null;
        if (mediaFileList != null && !mediaFileList.isEmpty()) {
            names = new ArrayList<>();
            for (PhotoFile mediaFile : mediaFileList) {
                names.add(String.valueOf(mediaFile.phFileId));
            }
        }
        return names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(phFileId);
        dest.writeString(name);
        dest.writeString(md5);
        dest.writeLong(size);
        dest.writeInt(favoriteLabel);
        dest.writeInt(orientation);
        dest.writeString(shootTime);
        dest.writeString(createTime);
        dest.writeString(smallUrl);
        dest.writeString(largeUrl);
        dest.writeLong(lastRev);
    }

    public PhotoFile() {
    }

    protected PhotoFile(Parcel in) {
        phFileId = in.readLong();
        name = in.readString();
        md5 = in.readString();
        size = in.readLong();
        favoriteLabel = in.readInt();
        orientation = in.readInt();
        shootTime = in.readString();
        createTime = in.readString();
        smallUrl = in.readString();
        largeUrl = in.readString();
        lastRev = in.readLong();
    }

    public static final Creator<PhotoFile> CREATOR = new Creator<PhotoFile>() {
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
