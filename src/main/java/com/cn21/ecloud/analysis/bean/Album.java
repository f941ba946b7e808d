/*
 * Holds one album's data and copies it. updateCover takes a photo's id, size, hash and image URLs
 * as the cover, and updateFrom takes every field of another album. The Parcel constructor and
 * writeToParcel move all ten fields in one fixed order.
 */
package com.cn21.ecloud.analysis.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A personal photo album (album element of getAlbumInfo / listAlbums).
 */
public class Album implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public long albumId;
	public String name;
	public long count;
	public String createTime;
	public String memo;
	public long coverFileId;
	public long coverFileSize;
	public String coverFileMd5;
	public String smallUrl;
	public String largeUrl;

	/**
	 * Makes the photo this album's cover, as the server does after setAlbumCover.
	 */
	public void updateCover(PhotoFile photo) {
		// A null photo leaves the cover unchanged. Name, count and the other album fields are
		// never touched here.
		if (photo == null) {
			return;
		}
		coverFileId = photo.phFileId;
		coverFileSize = photo.size;
		coverFileMd5 = photo.md5;
		smallUrl = photo.smallUrl;
		largeUrl = photo.largeUrl;
	}

	public void updateFrom(Album other) {
		// A null album changes nothing; otherwise every field is overwritten, albumId included.
		if (other == null) {
			return;
		}
		albumId = other.albumId;
		name = other.name;
		count = other.count;
		createTime = other.createTime;
		memo = other.memo;
		coverFileId = other.coverFileId;
		coverFileSize = other.coverFileSize;
		coverFileMd5 = other.coverFileMd5;
		smallUrl = other.smallUrl;
		largeUrl = other.largeUrl;
	}

	// Screens hand an album to each other in an Intent as a Parcelable ("album" extra).
	public Album() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
	 * one side only shifts every later value.
	 */
	protected Album(Parcel in) {
		albumId = in.readLong();
		name = in.readString();
		count = in.readLong();
		createTime = in.readString();
		memo = in.readString();
		coverFileId = in.readLong();
		coverFileSize = in.readLong();
		coverFileMd5 = in.readString();
		smallUrl = in.readString();
		largeUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(albumId);
		dest.writeString(name);
		dest.writeLong(count);
		dest.writeString(createTime);
		dest.writeString(memo);
		dest.writeLong(coverFileId);
		dest.writeLong(coverFileSize);
		dest.writeString(coverFileMd5);
		dest.writeString(smallUrl);
		dest.writeString(largeUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Album> CREATOR = new Creator<Album>() {
		@Override
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}

		@Override
		public Album[] newArray(int size) {
			return new Album[size];
		}
	};
}
