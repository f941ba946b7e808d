/*
 * Describes one watermark entry: its timestamp, idx, type, default text value, an editable flag, a
 * Rect and a Font. It is parceled field by field, with the flag as a byte and the Rect and Font as
 * nested Parcelables. SpecialEffects keeps a list of these entries.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn21.videolib.utils.Rect;

public class WatermarkCfg implements Parcelable {
    public int timestamp;
    public int idx;
    public int type;
    public String defaultValue;
    public boolean editable;
    public Rect rect;
    public Font font;

    public WatermarkCfg() {
    }

    protected WatermarkCfg(Parcel in) {
        timestamp = in.readInt();
        idx = in.readInt();
        type = in.readInt();
        defaultValue = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        editable = in.readByte() != 0;
        // Nested objects are read with their own class loaders and come back null if they were
        // written as null.
        rect = in.readParcelable(Rect.class.getClassLoader());
        font = in.readParcelable(Font.class.getClassLoader());
    }

    public static final Creator<WatermarkCfg> CREATOR = new Creator<WatermarkCfg>() {
        @Override
        public WatermarkCfg createFromParcel(Parcel in) {
            return new WatermarkCfg(in);
        }

        @Override
        public WatermarkCfg[] newArray(int size) {
            return new WatermarkCfg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timestamp);
        dest.writeInt(idx);
        dest.writeInt(type);
        dest.writeString(defaultValue);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeParcelable(rect, 0);
        dest.writeParcelable(font, 0);
    }

}
