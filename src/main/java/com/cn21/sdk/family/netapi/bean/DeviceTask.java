/*
 * Pairs a task identifier with its numeric progress value.
 */
package com.cn21.sdk.family.netapi.bean;

public class DeviceTask {
	/**
	 * 任务ID
	 */
	public String taskId;
	/**
	 * 进度
	 */
	public long  progress;
}
