/*
 * Wraps a list of broadband entries for passing through a Parcel. The list is written as a typed
 * list and rebuilt element by element with the nested class's CREATOR.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BroadbandList implements Parcelable{
    /**
     * Starts empty, but after unparceling it holds whatever createTypedArrayList returns, which is
     * null if a null list was written.
     */
    public List<BroadbandInfo> broadbandList = new ArrayList<BroadbandInfo>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(broadbandList);
    }

    public BroadbandList() {
    }

    protected BroadbandList(Parcel in) {
        // BroadbandInfo here resolves to the nested class below, which shadows the package's
        // top-level BroadbandInfo. Only the number and order survive the round trip.
        this.broadbandList = in.createTypedArrayList(BroadbandInfo.CREATOR);
    }

    public static final Parcelable.Creator<BroadbandList> CREATOR = new Parcelable.Creator<BroadbandList>() {
        @Override
        public BroadbandList createFromParcel(Parcel source) {
            return new BroadbandList(source);
        }

        @Override
        public BroadbandList[] newArray(int size) {
            return new BroadbandList[size];
        }
    };

    /**
     * A two-field entry read in the same order it is written: number, then order. Its parcel
     * layout differs from the top-level BroadbandInfo, so the two cannot stand in for each other.
     */
    public static class BroadbandInfo implements Parcelable{
        public String broadbandNumber;
        public long broadbandOrder;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.broadbandNumber);
            dest.writeLong(this.broadbandOrder);
        }

        public BroadbandInfo() {
        }

        protected BroadbandInfo(Parcel in) {
            this.broadbandNumber = in.readString();
            this.broadbandOrder = in.readLong();
        }

        public static final Creator<BroadbandInfo> CREATOR = new Creator<BroadbandInfo>() {
            @Override
            public BroadbandInfo createFromParcel(Parcel source) {
                return new BroadbandInfo(source);
            }

            @Override
            public BroadbandInfo[] newArray(int size) {
                return new BroadbandInfo[size];
            }
        };
    }
}
