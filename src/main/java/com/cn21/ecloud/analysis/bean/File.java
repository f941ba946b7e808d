/*
 * Holds a file record that is both Parcelable and Serializable. The private Parcel constructor
 * must read fields in the exact order writeToParcel writes them. equals and hashCode depend only
 * on id, so collections treat two records with the same id as one file.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class File implements Parcelable,Serializable{
	private static final long serialVersionUID = 1L;
	public long id;
	public String userId;
	public long folderId;
	public String name;
	public long size;
	public String md5;
	public int starLabel; // 0表示没有星标，1表示有星标
	public String createDate;
	public String lastOpTime;
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String sixHundredMax;
	public String rev;
	public String path;
	public String locationname;

	/**
	 * -1 is the default before a media type is parsed.
	 */
	public int type = -1;
	public ShareLink shareLink;
	public boolean checked;
	/**
	 * MediaAttr is an inner class, so serializing it also serializes its enclosing File.
	 */
	public ArrayList<MediaAttr> mediaAttrs = new ArrayList<File.MediaAttr>();
	public String mediaAttrJson;

	public boolean isHome = false;
	/**
	 * 在群组空间中用到，默认为 -1
	 */
	public Long groupSpaceId = -1L;
	/**
	 * shareId and groupSpaceId are boxed; writeToParcel unboxes them, so they must be non-null
	 * when parceled.
	 */
	public Long shareId = -1L;
	public long downloadType = 3;
	public long createTime;
	public String downloadUrl;
	public String shootTime;

	public File() {
	};

	/**
	 * createTime, downloadUrl, shootTime, mediaAttrJson and checked are not parceled and come back
	 * at their defaults.
	 */
	private File(Parcel source) {
		id = source.readLong();
		userId = source.readString();
		folderId = source.readLong();
		name = source.readString();
		size = source.readLong();
		md5 = source.readString();
		starLabel = source.readInt();
		createDate = source.readString();
		lastOpTime = source.readString();
		smallUrl = source.readString();
		mediumUrl = source.readString();
		largeUrl = source.readString();
		sixHundredMax = source.readString();
		rev = source.readString();
		locationname = source.readString();
		type = source.readInt();
		path = source.readString();
		shareLink = (ShareLink) source.readSerializable();
		// Fills the existing empty list in place; elements are restored through serialization.
		source.readList(mediaAttrs, File.class.getClassLoader());
		// isHome is written as 1 or -1, so any positive value reads back as true.
		isHome = source.readInt() > 0 ? true : false;
		shareId = source.readLong();
		downloadType = source.readLong();
		// The last read matches the last write; adding a field means appending it at the same
		// place on both sides.
		groupSpaceId = source.readLong();
	}

	public static final Parcelable.Creator<File> CREATOR = new Parcelable.Creator<File>() {

		@Override
		public File createFromParcel(Parcel source) {

			return new File(source);
		}

		@Override
		public File[] newArray(int size) {
			return new File[size];
		}
	};


	/**
	 * Instances are created with file.new MediaAttr(), as FileListParser does.
	 */
	public class MediaAttr implements Serializable{
		private static final long serialVersionUID = 1L;
		public String name;
		public String streamKind;
		public String value;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(userId);
		dest.writeLong(folderId);
		dest.writeString(name);
		dest.writeLong(size);
		dest.writeString(md5);
		dest.writeInt(starLabel);
		dest.writeString(createDate);
		dest.writeString(lastOpTime);
		dest.writeString(smallUrl);
		dest.writeString(mediumUrl);
		dest.writeString(largeUrl);
		dest.writeString(sixHundredMax);
		dest.writeString(rev);
		dest.writeString(locationname);
		dest.writeInt(type);
		dest.writeString(path);
		dest.writeSerializable(shareLink);
		dest.writeList(mediaAttrs);
		dest.writeInt(isHome ? 1 : -1);
		dest.writeLong(shareId);
		dest.writeLong(downloadType);
		dest.writeLong(groupSpaceId);

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Only id is compared: two records with the same id but different names are equal, and a
	 * Folder with the same id is not.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(o instanceof File) {
			File mF = (File) o;
			// id相同就认为相同
			if(id == mF.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the high and low 32 bits of id, consistent with equals using id alone.
		return (int) (id ^ (id >>> 32));
	}

}
