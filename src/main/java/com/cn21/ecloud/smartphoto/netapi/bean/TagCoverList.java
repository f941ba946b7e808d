/*
 * One page of album covers, read-only through getters; each CoverBean names an album by its
 * bigClassId and classId.
 */
package com.cn21.ecloud.smartphoto.netapi.bean;

import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;

import java.util.List;

/**
 * One page of person or place albums (getTagCoverList): albumCount in all, itemId marks where the
 * next page starts.
 */
public class TagCoverList extends BaseResult {
	/**
	 * Boxed Long: it is null when not set, and unboxing it to a long then throws
	 * NullPointerException.
	 */
	private Long albumCount;
	private String itemId;
	private List<CoverBean> list;

	public Long getAlbumCount() {
		return albumCount;
	}

	public String getItemId() {
		return itemId;
	}

	public List<CoverBean> getList() {
		return list;
	}

	/**
	 * One album: its tag (bigClassId, classId), name and the photo shown as its cover.
	 */
	public static class CoverBean {
		private String bigClassId;
		private String classId;
		private String className;
		private Long fileId;
		/**
		 * Primitive, so it is 0 when not set; it is the kind of id UrlBuilder.buildCoverFileUrl
		 * takes as coverFileId.
		 */
		private long coverFileId;
		private int count;

		public String getBigClassId() {
			return bigClassId;
		}

		public String getClassId() {
			return classId;
		}

		public String getClassName() {
			return className;
		}

		public Long getFileId() {
			return fileId;
		}

		public long getCoverFileId() {
			return coverFileId;
		}

		public int getCount() {
			return count;
		}
	}
}
