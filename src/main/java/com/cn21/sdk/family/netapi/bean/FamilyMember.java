/*
 * Holds one family album member: id, role, remark name, join time, account and avatar URL. It
 * moves through a Parcel or through Java serialization.
 */
package com.cn21.sdk.family.netapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * @description：  家庭相册一些操作接口返回的家庭成员列表信息
 *
 */
public class FamilyMember implements Parcelable,Serializable{
    /**
     * 用户身份，0普通成员，1管理员
     */
    public long userRole;
    /**
     *  令牌解析出来的用户帐号Id
     */
    public long userId;
    /**
     *  用户备注名
     */
    public String remarkName;

    /**
     *  用户加入该相册时间
     */
    public String createTime;

    /**
     *  帐号，可以是手机号, mail 号
     */
    public String account;

    /**
     *  头像
     */
    public String headPortraitUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel starts with userId and then userRole, which is the reverse of the field
        // declaration order. The constructor follows this write order, not the declaration order.
        dest.writeLong(this.userId);
        dest.writeLong(this.userRole);
        dest.writeString(this.remarkName);
        dest.writeString(this.account);
        dest.writeString(this.createTime);
        dest.writeString(this.headPortraitUrl);
    }

    /**
     * Public, so callers can build a member from a Parcel directly as well as through CREATOR. It
     * reads both longs first, then the four strings, in the order they were written.
     */
    public FamilyMember(Parcel in) {
        this.userId = in.readLong();
        this.userRole = in.readLong();
        this.remarkName = in.readString();
        this.account = in.readString();
        this.createTime = in.readString();
        this.headPortraitUrl = in.readString();
    }

    public FamilyMember() {
    }

    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(Parcel source) {
            return new FamilyMember(source);
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };
}
