/*
 * One page of album photos with getters only: count is the total for the album, list holds this
 * page's photos and itemId is the cursor for the next page.
 */
package com.cn21.ecloud.smartphoto.netapi.bean;

import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

import java.util.List;

/**
 * One page of the photos of a person or place album (getTagFileListByTime): count in all, itemId
 * marks where the next page starts.
 */
public class PicFileList extends BaseResult {
	/**
	 * count can exceed list.size(): count 120 with pages of 50 means three pages.
	 */
	private long count;
	private String itemId;
	private List<PicFile> list;

	public long getCount() {
		return count;
	}

	public String getItemId() {
		return itemId;
	}

	public List<PicFile> getList() {
		return list;
	}

	/**
	 * A photo; date is "yyyy-MM-dd HH:mm:ss".
	 */
	public static class PicFile {
		private long fileId;
		private String fileName;
		private String md5;
		private long fileSize;
		private int mediaType;
		private String date;

		public long getFileId() {
			return fileId;
		}

		public String getFileName() {
			return fileName;
		}

		public String getMd5() {
			return md5;
		}

		public long getFileSize() {
			return fileSize;
		}

		public int getMediaType() {
			return mediaType;
		}

		public String getDate() {
			return date;
		}
	}
}
