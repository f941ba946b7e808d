/*
 * Holds a filter's name and integer type and carries them through an Android Parcel as a string
 * followed by an int, in the same order in both directions.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Filter implements Parcelable {
    public String name;
    public int filterType;

    public Filter() {

    }

    /**
     * name must be read before filterType to match writeToParcel; swapping the two would misread
     * the Parcel data.
     */
    protected Filter(Parcel in) {
        name = in.readString();
        filterType = in.readInt();

    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(filterType);
    }

}
