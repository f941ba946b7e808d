/*
 * Group record that can be parcelled or serialized. writeToParcel and the Parcel constructor move
 * fourteen fields plus the serialized creator in one shared order, and CREATOR builds instances
 * through that constructor. The hasNew() method combines two of the fields into one flag.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupSpaceV2 implements Parcelable,Serializable {
	public long folderId;
	public long groupSpaceId;
	public String groupName;
	public String lastOpTime;
    public String createTime; 
    public String groupIconUrl;
    public String groupLink;
    public long hasNew; 
    public String groupNumber;
    public long maxMemberCount;
    public long groupStatus;
    public long memberCount;
    public long enterLevel;
    public String memo;
    /**
     * isSelected is neither parcelled nor unparcelled, so an instance rebuilt from a Parcel starts
     * with false.
     */
    public boolean isSelected;
    
    public Creator creator;
    
    /**
     * Static nested so it can be serialized on its own inside the parcel.
     */
    public static class Creator implements Serializable {
        public String userAccount;
        public String nickname;
        public String icon;
        public String userName;
        @Override
        public String toString() {
            return "Creator [userAccount=" + userAccount + ", nickname=" + nickname + ", icon=" + icon + ", userName=" + userName + "]";
        }
	}
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Order: two longs, seven strings, five longs, then the creator; the Parcel constructor
    	// reads in exactly this sequence, so any change must be made on both sides.
    	dest.writeLong(this.folderId);
        dest.writeLong(this.groupSpaceId);
        dest.writeString(this.groupNumber);
        dest.writeString(this.groupName);
        dest.writeString(this.memo);
        dest.writeString(this.lastOpTime);
        dest.writeString(this.createTime);
        dest.writeString(this.groupIconUrl);
        dest.writeString(this.groupLink);
        dest.writeLong(this.hasNew);
        dest.writeLong(this.maxMemberCount);
        dest.writeLong(this.groupStatus);
        dest.writeLong(this.memberCount);
        dest.writeLong(this.enterLevel);
        dest.writeSerializable(this.creator);
    }
    
    /**
     * Mirrors writeToParcel field for field; a mismatch would shift every later value into the
     * wrong field.
     */
    public GroupSpaceV2(Parcel in){
        this.folderId        = in.readLong(); 
        this.groupSpaceId    = in.readLong();
        this.groupNumber  = in.readString();
        this.groupName = in.readString();
        this.memo       = in.readString();
        this.lastOpTime         = in.readString(); 
        this.createTime          = in.readString(); 
        this.groupIconUrl          = in.readString();
        this.groupLink = in.readString();
        
        this.hasNew      = in.readLong();
        this.maxMemberCount = in.readLong();
        this.groupStatus = in.readLong();
        this.memberCount          = in.readLong(); 
        this.enterLevel          = in.readLong();
        this.creator         = (Creator)in.readSerializable();
    }

    public static final Parcelable.Creator<GroupSpaceV2> CREATOR = new Parcelable.Creator<GroupSpaceV2>() {
        
        @Override
        public GroupSpaceV2 createFromParcel(Parcel in) {
            return new GroupSpaceV2(in);
        }

        @Override
        public GroupSpaceV2[] newArray(int size) {
            return new GroupSpaceV2[size];
        }
    };

    /**
     * Leaves every field at its default, with creator null, for callers that fill fields directly.
     */
    public GroupSpaceV2(){
        super();
    }

    /**
     * memo and enterLevel are not included in this text.
     */
    @Override
    public String toString() {
        return "GroupSpaceV2 [folderId=" + folderId + ", groupSpaceId=" + groupSpaceId + ", groupName=" + groupName + ", lastOpTime=" + lastOpTime + ", createTime="
                + createTime + ", groupIconUrl=" + groupIconUrl + ", groupLink=" + groupLink + ", hasNew=" + hasNew + ", groupNumber=" + groupNumber
                + ", maxMemberCount=" + maxMemberCount + ", groupStatus=" + groupStatus + ", memberCount=" + memberCount + ", isSelected=" + isSelected
                + ", creator=" + creator + "]";
    }

    /**
     * True only when the hasNew field is exactly 1 and groupStatus is not 3; for example, hasNew=1
     * with groupStatus=3 gives false, and hasNew=2 gives false for any status.
     */
    public boolean hasNew(){
        return (hasNew == 1 && groupStatus != 3);
    }
    
}
