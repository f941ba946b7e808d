/*
 * Wraps a list of DecorationItem entries so the whole list can travel through an Android Parcel.
 * The list is written and read as a typed list with DecorationItem.CREATOR, so each element uses
 * DecorationItem's own field-by-field parceling.
 */
package com.cn21.videolib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Decoration implements Parcelable {
    @Expose
    public ArrayList<DecorationItem> pageList;

    public Decoration() {

    }

    protected Decoration(Parcel in) {
        // A pageList that was null when written by writeToParcel comes back as null here, not as
        // an empty list.
        pageList = in.createTypedArrayList(DecorationItem.CREATOR);
    }

    public static final Creator<Decoration> CREATOR = new Creator<Decoration>() {
        @Override
        public Decoration createFromParcel(Parcel in) {
            return new Decoration(in);
        }

        @Override
        public Decoration[] newArray(int size) {
            return new Decoration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pageList);
    }
}
