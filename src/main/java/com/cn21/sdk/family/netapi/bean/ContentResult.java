/*
 * Carries a numeric result code together with the downloaded file's text content.
 */
package com.cn21.sdk.family.netapi.bean;

/**
 * 获取文件下载内容的结果封装
 * 
 *
 */
public class ContentResult {
	
	public int result;
	
	/** 文件内容*/
	public String content;
}
