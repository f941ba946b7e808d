/*
 * Pairs a file id with its download URL.
 */
package com.cn21.ecloud.analysis.bean;

public class FileDownloadUrl {
	public String fileId;
	public String fileDownloadUrl;
}
