/*
 * Holds the filter and paging fields for a photo listing request, with a fixed start date and a
 * default albumId of -1.
 */
package com.cn21.ecloud.album;

public class PhotoQuery {

	public long		albumId		= -1;
	public final String	beginDate	= "1970-01-01 00:00:00";
	public String	endDate;
	public long		photoType;
	public int		pageNum;
	public int		pageSize;

	/**
	 * beginDate is not copied because it is final and the same in every instance. A null source
	 * yields defaults: albumId -1, a null endDate and zeros elsewhere.
	 */
	public static PhotoQuery copy(PhotoQuery other) {
		PhotoQuery query = new PhotoQuery();
		if (other != null) {
			query.albumId	= other.albumId;
			query.endDate	= other.endDate;
			query.photoType = other.photoType;
			query.pageNum	= other.pageNum;
			query.pageSize	= other.pageSize;
		}
		return query;
	}

	@Override
	public String toString() {
		return "albumId=" + albumId + ", beginDate=" + beginDate + ", endDate=" + endDate + ", phType=" + photoType + ", pageNum=" + pageNum + ", pageSize=" + pageSize;
	}
}
