/*
 * Result of an upload check: upload id, size, URLs and whether the data already exists.
 */
package com.cn21.sdk.model;

public class UploadCheckInfo {
	public long uploadFileId;
	public long size;
	public String fileUploadUrl;
	public String fileCommitUrl;
	public boolean fileDataExists;
}
