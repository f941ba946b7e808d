/*
 * Plain holder of the open status as a number and its open time as text.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Whether the photo album service is open for the user (getPhotoOpenLog).
 */
public class PhotoOpenLog implements Serializable {
	private static final long serialVersionUID = 1L;

	public long openStatus;
	public String openTime;
}
