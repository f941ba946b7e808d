/*
 * Plain holder of one shared file: its ids, share type, name, size, review and share status, hash,
 * dates, revision, media type and image URLs.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * A file the user shared (file element of listShareFiles). type and obj also let a list row stand
 * for a date header.
 */
public class ShareFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public long shareId;
	public long shareType;
	public String name;
	public long size;
	public int reviewStatus;
	public int status;
	public String md5;
	public String createDate;
	public String rev;
	/** mediaType of the file */
	public int type;
	public String shareDate;
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String sixHundredMax;
	/**
	 * Transient, so it is dropped when the entry is serialized and comes back null.
	 */
	public transient Object obj;
}
