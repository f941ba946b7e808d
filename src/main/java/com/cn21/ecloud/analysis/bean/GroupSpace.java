package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Group shared space record that can be parcelled or serialized. writeToParcel and the Parcel
 * constructor form a pair: each field is written and read in the same order, and CREATOR relies on
 * that constructor to rebuild instances. The creator details travel as one serialized object
 * inside the parcel.
 */
public class GroupSpace implements Parcelable,Serializable {
    /**
     * isSelected is neither written nor read in the parcel, so a copy rebuilt from a Parcel always
     * starts with false.
     */
    public boolean isSelected;
	public long folderId;
	public String folderName;
	public String lastOpTime;
    public String spaceCreateTime;
    public long groupSpaceId;
    public int groupSpaceType;
    public long subFileCount;
    public String rights;
    public String headPortraitUrl;//群共享文件夹头像
    
    public Creater creater;//创建人信息
    /**
     * Static nested and Serializable, so writeSerializable can store it without the enclosing
     * GroupSpace.
     */
    public static class Creater implements Serializable {
        public String userAccount;
        public String nickname;
        public String icon;
	}
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is long, three strings, long, int, long, two strings, then the serialized creater;
        // the Parcel constructor must mirror it exactly.
        dest.writeLong(folderId);
        dest.writeString(folderName);
        dest.writeString(lastOpTime);
        dest.writeString(spaceCreateTime);
        dest.writeLong(groupSpaceId);
        dest.writeInt(groupSpaceType);
        dest.writeLong(subFileCount);
        dest.writeString(rights);
        dest.writeString(headPortraitUrl);
        dest.writeSerializable(creater);
    }
    
    /**
     * Reads in the same order writeToParcel writes; adding a field means adding it at the same
     * position on both sides.
     */
    public GroupSpace(Parcel in){
        this.folderId        = in.readLong(); 
        this.folderName      = in.readString();
        this.lastOpTime      = in.readString();
        this.spaceCreateTime = in.readString();
        this.groupSpaceId    = in.readLong();
        this.groupSpaceType  = in.readInt(); 
        
        this.subFileCount    = in.readLong(); 
        this.rights          = in.readString();
        this.headPortraitUrl = in.readString();
        // The cast matches writeSerializable(creater) above, so the object read back is a Creater.
        this.creater         = (Creater)in.readSerializable();
    }

    public static final Parcelable.Creator<GroupSpace> CREATOR = new Parcelable.Creator<GroupSpace>() {
        
        @Override
        public GroupSpace createFromParcel(Parcel in) {
            return new GroupSpace(in);
        }

        @Override
        public GroupSpace[] newArray(int size) {
            return new GroupSpace[size];
        }
    };

    /**
     * Leaves every field at its default, with creater null, for callers that fill fields directly.
     */
    public GroupSpace(){
        super();
    }
}
