/*
 * Wraps a list of City entries so the whole list crosses a Parcel as one typed list.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityList implements Parcelable{
    /**
     * Defaults to empty so a new instance can be filled directly.
     */
    public List<City> cityList = new ArrayList<City>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cityList);
    }

    public CityList() {
    }

    protected CityList(Parcel in) {
        // Each element is rebuilt through City.CREATOR. A null list written by writeTypedList
        // comes back as null, not as an empty list.
        this.cityList = in.createTypedArrayList(City.CREATOR);
    }

    public static final Parcelable.Creator<CityList> CREATOR = new Parcelable.Creator<CityList>() {
        @Override
        public CityList createFromParcel(Parcel source) {
            return new CityList(source);
        }

        @Override
        public CityList[] newArray(int size) {
            return new CityList[size];
        }
    };
}
