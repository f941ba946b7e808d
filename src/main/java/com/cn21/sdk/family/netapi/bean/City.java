/*
 * Holds a city's name and two codes and moves them through a Parcel as three strings in fixed
 * order.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class City implements Parcelable {
    /**
    * @Fields: cityName 城市名
    */
    public String cityName;
    /**
    * @Fields: cityCode 城市编码
    */
    public String cityCode;
    /**
    * @Fields: cityCodeNgd 内工单彩铃城市编码，移动默认值-1，不支持彩铃受理
    */
    public String cityCodeNgd;

    public City() {
    }

    /**
     * Reads name, code, then the Ngd code, matching writeToParcel. Because all three are strings,
     * reordering one side would swap values without any error.
     */
    protected City(Parcel in) {
        this.cityName = in.readString();
        this.cityCode = in.readString();
        this.cityCodeNgd = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityCodeNgd);
    }

    /**
     * CityList uses this creator to rebuild each element of its typed list.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
