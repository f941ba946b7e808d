/*
 * Holds three integer text limits, size, maxNum and maxLines, and parcels them as three
 * consecutive ints; WatermarkCfg nests one inside each watermark entry.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Font implements Parcelable {
    public int size;
    public int maxNum;
    public int maxLines;

    public Font() {

    }

    /**
     * The read order size, maxNum, maxLines must match writeToParcel. The values are untagged
     * ints, so a swap would silently exchange them without any error.
     */
    protected Font(Parcel in) {
        size = in.readInt();
        maxNum = in.readInt();
        maxLines = in.readInt();
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(maxNum);
        dest.writeInt(maxLines);
    }
}
