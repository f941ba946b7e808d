/*
 * Groups a list of WatermarkCfg entries with one MusicCfg and one Filter into a single Parcelable.
 * The list is written with writeList, which tags each element with its class. The music and filter
 * objects are written with writeParcelable, so either one can be null.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffects implements Parcelable {
    public List<WatermarkCfg> watermark;
    public MusicCfg music;
    public Filter filter;

    public SpecialEffects() {

    }

    protected SpecialEffects(Parcel in) {
        // A fresh list is created before readList fills it, so watermark is never null after
        // reading, even if it was null when written.
        watermark = new ArrayList<WatermarkCfg>();
        in.readList(watermark, WatermarkCfg.class.getClassLoader());
        music = in.readParcelable(MusicCfg.class.getClassLoader());
        filter = in.readParcelable(Filter.class.getClassLoader());
    }

    public static final Creator<SpecialEffects> CREATOR = new Creator<SpecialEffects>() {
        @Override
        public SpecialEffects createFromParcel(Parcel in) {
            return new SpecialEffects(in);
        }

        @Override
        public SpecialEffects[] newArray(int size) {
            return new SpecialEffects[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(watermark);
        dest.writeParcelable(music, 0);
        dest.writeParcelable(filter, 0);
    }
}
