/*
 * User profile with id, names and three icon links that can be passed as an Android Parcelable or
 * as a Java Serializable. writeToParcel and the Parcel constructor must handle the six fields in
 * the same order, since a Parcel is read back by position. Adding a field means adding it at the
 * same place in both.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户的详细信息
 */
public class ZhUserInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /** 用户Id */
    public Long userId;
    /** 用户名 */
    public String userName;
    /** 用户昵称 */
    public String nickName;
    /** 用户头像url */
    public String userIconUrl;
    /** 用户头像url */
    public String userIconUrl2;
    /** 用户头像url */
    public String userIconUrl3;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // userId must be non-null before parceling, because writeLong takes a primitive and
        // unboxing a null throws NullPointerException.
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(userIconUrl);
        dest.writeString(userIconUrl2);
        dest.writeString(userIconUrl3);
    }
    
    /**
     * Android looks up this CREATOR to rebuild instances; it delegates to the Parcel constructor
     * below.
     */
    public static final Creator<ZhUserInfo> CREATOR = new Creator<ZhUserInfo>() {

        public ZhUserInfo createFromParcel(Parcel source) {
            return new ZhUserInfo(source);
        }

        public ZhUserInfo[] newArray(int size) {
            return new ZhUserInfo[size];
        }
    };

    public ZhUserInfo(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        nickName = in.readString();
        userIconUrl = in.readString();
        userIconUrl2 = in.readString();
        userIconUrl3 = in.readString();
    }

    public ZhUserInfo() {
    }
}
