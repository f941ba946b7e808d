/*
 * Holds one province's name and two codes together with a nested city list, and parcels them so a
 * Province can be passed between Android components.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Province implements Parcelable {
    public String provinceName;
    public String provinceCode;
    public String provinceCodeNgd;
    public CityList cityList;

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        public Province createFromParcel(Parcel parcel) {
            return createProvince(parcel);
        }

        public Province[] newArray(int size) {
            return newProvinceArray(size);
        }

        public Province createProvince(Parcel parcel){
            return new Province(parcel);
        }

        public Province[] newProvinceArray(int size){
            return new Province[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested list is written with writeParcelable, which records its class name first and
     * accepts null, so the constructor must read it back last with readParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provinceName);
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceCodeNgd);
        dest.writeParcelable(this.cityList, flags);
    }

    public Province(){}

    protected Province(Parcel in){
        this.provinceName = in.readString();
        this.provinceCode = in.readString();
        this.provinceCodeNgd = in.readString();
        // CityList's class loader lets readParcelable resolve the recorded class name.
        this.cityList = in.readParcelable(CityList.class.getClassLoader());
    }
}
