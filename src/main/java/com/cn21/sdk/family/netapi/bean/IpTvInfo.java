/*
 * Holds an access token, a refresh token, their expiry values and a timestamp, and moves them
 * through a Parcel. The write order is access token, its expiry, refresh token, its expiry, then
 * the timestamp.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IpTvInfo implements Parcelable,Serializable{
    private static final long serialVersionUID = 1L;
    public String refreshToken;
    public String e189AccessToken;
    public Long rfExpiresIn;
    public Long atExpiresIn;
    public Long timeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.e189AccessToken);
        // atExpiresIn, rfExpiresIn and timeStamp are boxed Longs that writeLong unboxes. All three
        // must be non-null before parceling, or a NullPointerException is thrown.
        dest.writeLong(this.atExpiresIn);
        dest.writeString(this.refreshToken);
        dest.writeLong(this.rfExpiresIn);
        dest.writeLong(this.timeStamp);
    }

    public IpTvInfo() {
    }

    public IpTvInfo(Parcel in) {
        this.e189AccessToken = in.readString();
        // Values read back are always non-null Longs, autoboxed from readLong.
        this.atExpiresIn = in.readLong();
        this.refreshToken = in.readString();
        this.rfExpiresIn = in.readLong();
        this.timeStamp = in.readLong();
    }

    public static final Parcelable.Creator<IpTvInfo> CREATOR = new Parcelable.Creator<IpTvInfo>() {
        @Override
        public IpTvInfo createFromParcel(Parcel source) {
            return new IpTvInfo(source);
        }

        @Override
        public IpTvInfo[] newArray(int size) {
            return new IpTvInfo[size];
        }
    };
}
