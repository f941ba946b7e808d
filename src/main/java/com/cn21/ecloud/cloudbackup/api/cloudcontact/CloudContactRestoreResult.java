/*
 * Holds the vCard text and count given at construction, both private and readable only through
 * getters. count is a boxed Integer and may be null.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

/**
 * Reply of restoreAddressBook.do: the stored contacts as vCard text and their count.
 */
public class CloudContactRestoreResult {

	private String vcards;
	private Integer count;

	public CloudContactRestoreResult(String vcards, Integer count) {
		this.vcards = vcards;
		this.count = count;
	}

	public String getVCards() {
		return vcards;
	}

	public Integer getCount() {
		return count;
	}
}
