/*
 * One push message entry: its date, text content and the name of an attached file.
 */
package com.cn21.yj.device.model;

public class MessageInfo {
	public String date;
	public String content;
	/**
	 * 文件名
	 */
	public String fileName;
}
