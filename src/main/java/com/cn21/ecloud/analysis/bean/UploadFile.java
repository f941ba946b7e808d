/*
 * Upload start reply: upload id, upload and commit URLs, and a data-exists flag.
 */
package com.cn21.ecloud.analysis.bean;

public class UploadFile {
	public boolean fileDataExists; //数据已经存在了
	public long   uploadFileId;
	public String fileUploadUrl;   //上传用的URL
	public String fileCommitUrl;   //提交用的URL
}
