/*
 * Describes one decoration item with two groups of state. Fields marked @Expose come from JSON and
 * are filled by the Gson instance from getSpecialGson. The unmarked fields hold local download
 * state, saved config paths and the parsed argument objects. Both groups travel together through a
 * Parcel, written and read in one fixed order. Equality and hashing use only name, and
 * getDirByType maps the type code to a storage directory from MaterialPaths.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.videolib.MaterialPaths;
import com.cn21.videolib.model.args.JpgWmArgs;
import com.cn21.videolib.model.args.MusicArgs;
import com.cn21.videolib.model.args.PngWmArgs;
import com.cn21.videolib.model.args.SpecialEffectsArgs;
import com.cn21.videolib.model.args.TextWmArgs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class DecorationItem implements Parcelable {
    @Expose
    public String createTime;
    @Expose
    public int createUserId;
    @Expose
    public String groups;
    @Expose
    public int hot;
    @Expose
    public String modifyTime;
    @Expose
    public int modifyUserId;
    @Expose
    public int onLineStatus;
    @Expose
    public int startTime;
    @Expose
    public int status;
    @Expose
    public String thumbnailUrl;
    @Expose
    public int type;
    @Expose
    public String url;
    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public int isNew;
    @Expose
    public int isHot;
    @Expose
    public float version;
    @Expose
    public int weight;
    @Expose
    public int useCount;
    @Expose
    public String memo;

    // == 非Json字编段转了Parcel ==

    /**
     * 下载状态
     */
    public boolean mIsDownloaded = false;
    public boolean mIsDownloading = false;
    /**
     * Starts at -1 and is carried through the Parcel as a plain int right after the two download
     * flags.
     */
    public int mDownloadProgress = -1;

    /**
     * 配置文件相关
     */
    public String mCfgSavedDirPath = null;
    public String mCfgSavedPath = null;

    /**
     * 解析object后，具体的参数
     */
    public JpgWmArgs mJpgArgs = null;
    public MusicArgs mMusicArgs = null;
    public PngWmArgs mPngArgs = null;
    public SpecialEffectsArgs mSpecialEffectsArgs = null;
    public TextWmArgs mTextArgs = null;

    /**
     * Returns the MaterialPaths directory for a type code: 0 gives WATERMARK_DIR, 1 gives
     * MUSIC_DIR and 2 gives TX_DIR. Any other code, including negatives, returns null, so callers
     * must check the result before building a path from it.
     */
    public static String getDirByType(int type) {
        switch (type) {
            case 0:
                return MaterialPaths.WATERMARK_DIR;
            case 1:
                return MaterialPaths.MUSIC_DIR;
            case 2:
                return MaterialPaths.TX_DIR;
            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof DecorationItem)) {
            return false;
        }
        // Two items are equal when their names match, ignoring id, url and every other field. name
        // must be non-null on this object, because it is dereferenced directly.
        return name.equals(((DecorationItem) obj).name);
    }

    @Override
    public int hashCode() {
        // Hashes name alone to stay consistent with equals, so items with the same name land in
        // the same hash bucket and are treated as duplicates by hash-based collections.
        return name.hashCode();
    }

    @Override
    public String toString() {
        // Builds a short debug string from id, name and thumbnailUrl. For example, id 7, name
        // "snow" and a null thumbnailUrl give id--7|name--snow|iconUrl--null|.
        StringBuffer buff = new StringBuffer();
        buff.append("id--").append(id).append("|");
        buff.append("name--").append(name).append("|");
        buff.append("iconUrl--").append(thumbnailUrl).append("|");
        return buff.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding, removing or reordering a field on one side only shifts every later value.
     */
    protected DecorationItem(Parcel in) {
        createTime = in.readString();
        createUserId = in.readInt();
        groups = in.readString();
        hot = in.readInt();
        modifyTime = in.readString();
        modifyUserId = in.readInt();
        onLineStatus = in.readInt();
        startTime = in.readInt();
        status = in.readInt();
        thumbnailUrl = in.readString();
        type = in.readInt();
        url = in.readString();
        id = in.readInt();
        name = in.readString();
        isNew = in.readInt();
        isHot = in.readInt();
        version = in.readFloat();
        weight = in.readInt();
        useCount = in.readInt();
        memo = in.readString();

        // Booleans are stored as single bytes, and any non-zero byte reads as true.
        mIsDownloaded = in.readByte() != 0;
        mIsDownloading = in.readByte() != 0;
        mDownloadProgress = in.readInt();
        mCfgSavedDirPath = in.readString();
        mCfgSavedPath = in.readString();
        // Each args object is read with its own class's loader, and one written as null comes back
        // as null.
        mJpgArgs = in.readParcelable(JpgWmArgs.class.getClassLoader());
        mMusicArgs = in.readParcelable(MusicArgs.class.getClassLoader());
        mPngArgs = in.readParcelable(PngWmArgs.class.getClassLoader());
        mSpecialEffectsArgs = in.readParcelable(SpecialEffectsArgs.class.getClassLoader());
        mTextArgs = in.readParcelable(TextWmArgs.class.getClassLoader());
    }

    public static final Creator<DecorationItem> CREATOR = new Creator<DecorationItem>() {
        @Override
        public DecorationItem createFromParcel(Parcel in) {
            return new DecorationItem(in);
        }

        @Override
        public DecorationItem[] newArray(int size) {
            return new DecorationItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor above: the JSON fields first, then
        // the local state.
        dest.writeString(createTime);
        dest.writeInt(createUserId);
        dest.writeString(groups);
        dest.writeInt(hot);
        dest.writeString(modifyTime);
        dest.writeInt(modifyUserId);
        dest.writeInt(onLineStatus);
        dest.writeInt(startTime);
        dest.writeInt(status);
        dest.writeString(thumbnailUrl);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(isNew);
        dest.writeInt(isHot);
        dest.writeFloat(version);
        dest.writeInt(weight);
        dest.writeInt(useCount);
        dest.writeString(memo);

        // Booleans go out as byte 1 or 0, matching the readByte() != 0 checks in the constructor.
        dest.writeByte((byte) (mIsDownloaded ? 1 : 0));
        dest.writeByte((byte) (mIsDownloading ? 1 : 0));
        dest.writeInt(mDownloadProgress);
        dest.writeString(mCfgSavedDirPath);
        dest.writeString(mCfgSavedPath);
        dest.writeParcelable(mJpgArgs, flags);
        dest.writeParcelable(mMusicArgs, flags);
        dest.writeParcelable(mPngArgs, flags);
        dest.writeParcelable(mSpecialEffectsArgs, flags);
        dest.writeParcelable(mTextArgs, flags);
    }

    public static Gson getSpecialGson() {
        // Builds a new Gson on each call that reads and writes only @Expose fields. The download
        // flags, saved paths and parsed args are therefore never written to or read from JSON.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }
}
