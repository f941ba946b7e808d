/*
 * Group member record that can be sent through an Android Parcel or Java serialization.
 * writeToParcel writes six fields in a fixed order, and CREATOR reads them back into a new
 * instance in that same order.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 
 * 夹群成员
 *
 */
public class GroupMemberV2 implements Parcelable,Serializable {
	public long groupUserid;
	public long role;
	public String userAccount;
	public String nickname;
	public String icon;
	/**用户名*/
	public String userName;
	
	/**
	 * createFromParcel must read long, long, then four strings, in the order writeToParcel writes
	 * them; if either side is reordered, values land in the wrong fields with no error.
	 */
	public static final Parcelable.Creator<GroupMemberV2> CREATOR = new Parcelable.Creator<GroupMemberV2>() {
        @Override
        public GroupMemberV2 createFromParcel(Parcel source) {
        	GroupMemberV2 entity = new GroupMemberV2();
         entity.groupUserid = source.readLong();
         entity.role = source.readLong();
         entity.userAccount = source.readString();
         entity.nickname = source.readString();
         entity.icon = source.readString();
         entity.userName = source.readString();
         return entity;
        }

        @Override
        public GroupMemberV2[] newArray(int size) {
            return new GroupMemberV2[size];
        }
    };

	@Override
	public int describeContents() {
		// Zero reports that the parcelled form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.groupUserid);
		dest.writeLong(this.role);
		dest.writeString(this.userAccount);
		dest.writeString(this.nickname);
		dest.writeString(this.icon);
		dest.writeString(this.userName);
	}
	
	@Override
	public String toString() {
	    return "GroupMemberV2 ["
	    + "groupUserid=" + this.groupUserid + ", role=" + this.role
	    + ", userAccount=" + this.userAccount + ", nickname=" + this.nickname
	    + ", icon=" + this.icon + ", userName=" + this.userName + "]";
	}
}
