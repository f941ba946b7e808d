/*
 * A Parcelable holder of four ints. writeToParcel and the Parcel constructor keep the order x, y,
 * width, height, and they must change together, because a Parcel is read back by position.
 */
package com.cn21.videolib.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Position and size of a watermark on the 480 px video frame (from a decoration's cfg).
 */
public class Rect implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    protected Rect(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Rect from a Parcel.
     */
    public static final Creator<Rect> CREATOR = new Creator<Rect>() {
        @Override
        public Rect createFromParcel(Parcel in) {
            return new Rect(in);
        }

        @Override
        public Rect[] newArray(int size) {
            return new Rect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
