/*
 * A record key with a head flag, printed as one index line.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

import java.io.Serializable;

/**
 * One line of a cloud "index" file: the record key and a flag ("1" in the file). In a backup
 * index the flag marks the first record of a cluster file, which is named after that key.
 */
public class IndexEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;
	public boolean isHead;

	public IndexEntry() {
	}

	public IndexEntry(String key, boolean isHead) {
		this.key = key;
		this.isHead = isHead;
	}

	/**
	 * Writes the key, a comma, then 1 or 0; for example, key "abc" flagged as head gives "abc,1".
	 */
	@Override
	public String toString() {
		return key + "," + (isHead ? "1" : "0");
	}
}
