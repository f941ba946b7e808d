/*
 * Groups the intervals, stored-data limits and on/off switch value that govern reporting of
 * transfer statistics.
 */
package com.cn21.sdk.family.netapi.bean;

public class DataReportConfig {
	/**
	 * 上报数据的上报间隔
	 */
	public long dataReportingInterval;
	
	/**
	 * 采样上报时采样数据的上报间隔
	 */
	public long speedSampleInterval;
	
	/**
	 * 采样上报时存储到数据库的数据的上限值
	 */
	public long speedSampleDataLimit;
	
	/**
	 * 下载失败文件的数据上报时存储到数据库的数据上限值
	 */
	public long transferErrorDataLimit;
	
	/**
	 * 开关值
	 */
	public int reportSwitch;
	
}
