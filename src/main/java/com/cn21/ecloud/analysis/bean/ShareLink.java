/*
 * Plain holder of a share link: the file and share ids, two URLs and the access code.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * A share link of a file (createShareLink, shareLink element).
 */
public class ShareLink implements Serializable {
	private static final long serialVersionUID = 1L;

	public long fileId;
	public long shareId;
	public String url;
	public String accessUrl;
	public String accessCode;
}
