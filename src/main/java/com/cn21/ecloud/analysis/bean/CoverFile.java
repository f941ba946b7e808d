/*
 * Plain holder of one cover: its id, the photo it shows, its time type, two times as text and two
 * image URLs.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * One cover of the photo time line (coverFile element).
 */
public class CoverFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public long coverId;
	public long phFileId;
	public long timeType;
	public String shootTime;
	public String createTime;
	public String smallUrl;
	public String largeUrl;
}
