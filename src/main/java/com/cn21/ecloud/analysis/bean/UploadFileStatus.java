/*
 * Upload status record: upload id, upload and commit URLs, data-exists flag, queue waiting time
 * and size.
 */
package com.cn21.ecloud.analysis.bean;

public class UploadFileStatus {
	
	public long waitingTime = -1; //排队的等待时间，无效值为-1
	public boolean fileDataExists; //数据已经存在了
	public long   uploadFileId;
	public String fileUploadUrl;   //上传用的URL
	public String fileCommitUrl;   //提交用的URL
	
	//用于标识计量上传文件大小
	public long size;
}
