/*
 * Reply for an online video play request: play URL, task, visit and video ids, and status.
 */
package com.cn21.ecloud.analysis.bean;

public class VideoOnLinePlayUrl {
	public String playUrl;
	public long   taskId;
	public long   visitId;
	public long   videoId;
	public String statusInfo;
	public long   status;//0:获取成功      1:获取中      2:失败
}
