/*
 * Wraps a list of provinces so the whole set travels as one Parcelable, with each element written
 * through Province's own parceling.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProvinceList implements Parcelable{
    public List<Province> provinceList = new ArrayList<Province>();

    public static final Creator<ProvinceList> CREATOR = new Creator<ProvinceList>() {
        public ProvinceList createFromParcel(Parcel parcel) {
            return createProvinceList(parcel);
        }

        public ProvinceList[] newArray(int size) {
            return newProvinceListArray(size);
        }

        public ProvinceList createProvinceList(Parcel parcel){
            return new ProvinceList(parcel);
        }

        public ProvinceList[] newProvinceListArray(int size){
            return new ProvinceList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the element count and each Province without class names, which is
        // why the constructor rebuilds the list with Province.CREATOR. A null list is written as a
        // count of -1 and comes back as null.
        dest.writeTypedList(this.provinceList);
    }

    public ProvinceList(){}

    protected ProvinceList(Parcel in){
        this.provinceList = in.createTypedArrayList(Province.CREATOR);
    }
}
