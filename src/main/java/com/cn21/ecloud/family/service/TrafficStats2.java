/*
 * Eager singleton holding running totals of uploaded and downloaded bytes. Callers add increments
 * and read totals, with no locking and no reset.
 */
package com.cn21.ecloud.family.service;

/**
 * App network traffic record
 */
public class TrafficStats2 {

	private static TrafficStats2 instance = new TrafficStats2();

	public static TrafficStats2 getInstance() {
		return instance;
	}

	private long uploadBytes;

	private long downloadBytes;

	public long getUploadBytes() {
		return uploadBytes;
	}

	public void addUploadBytes(long increment) {
		uploadBytes += increment;
	}

	public long getDownloadBytes() {
		return downloadBytes;
	}

	public void addDownloadBytes(long increment) {
		downloadBytes += increment;
	}


}
