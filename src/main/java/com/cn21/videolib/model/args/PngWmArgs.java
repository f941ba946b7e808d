/*
 * Carries one PNG watermark's settings between components as a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order (path, x, y, width, height, timeline), because
 * a Parcel is read back by position. Adding a field means changing both in step. CREATOR is what
 * Android uses to rebuild an instance.
 */
package com.cn21.videolib.model.args;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PNG watermark parameters: the picture, its place and size on the 480 px frame, and the
 * timeline expression that switches it on (e.g. "gte(t,3)").
 */
public class PngWmArgs extends BaseArgs implements Parcelable {
    public String pngsPath;
    public int x;
    public int y;
    public int width;
    public int height;
    public String timelineDes;

    public PngWmArgs() {
    }

    /**
     * Mirrors writeToParcel: a change in the order here shifts every later value, for example x
     * would get y's number.
     */
    protected PngWmArgs(Parcel in) {
        this.pngsPath = in.readString();
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.timelineDes = in.readString();
    }

    @Override
    public String toString() {
        return "png path: " + pngsPath + ",x: " + x + ",y: " + y + ",width: " + width + ",height: " + height
                + ",timelineDes: " + timelineDes;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pngsPath);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.timelineDes);
    }

    public static final Creator<PngWmArgs> CREATOR = new Creator<PngWmArgs>() {
        @Override
        public PngWmArgs createFromParcel(Parcel source) {
            return new PngWmArgs(source);
        }

        @Override
        public PngWmArgs[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new PngWmArgs[size];
        }
    };
}
