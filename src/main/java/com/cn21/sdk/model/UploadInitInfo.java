/*
 * Result of an upload init, with the data-exists flag kept as raw text.
 */
package com.cn21.sdk.model;

public class UploadInitInfo {
	public long uploadFileId;
	public String fileUploadUrl;
	public String fileCommitUrl;
	public String dataExists;
}
