/*
 * Pairs a file id with the URL it can be downloaded from.
 */
package com.cn21.sdk.model;

public class DownloadInfo {
	public String fileId;
	public String fileDownloadUrl;

}
