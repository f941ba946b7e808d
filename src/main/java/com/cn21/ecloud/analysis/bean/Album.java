package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * A personal photo album (album element of getAlbumInfo / listAlbums).
 */
public class Album implements Serializable {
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
}
