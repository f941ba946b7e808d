/*
 * Holds a music entry's time, name and url and moves them through a Parcel as an int followed by
 * two strings; SpecialEffects holds one as its music part.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicCfg implements Parcelable {
    public int time;
    public String name;
    public String url;

    public MusicCfg() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, and a null name or url comes
     * back as null.
     */
    protected MusicCfg(Parcel in) {
        time = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<MusicCfg> CREATOR = new Creator<MusicCfg>() {
        @Override
        public MusicCfg createFromParcel(Parcel in) {
            return new MusicCfg(in);
        }

        @Override
        public MusicCfg[] newArray(int size) {
            return new MusicCfg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(name);
        dest.writeString(url);
    }
}
