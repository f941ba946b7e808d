/*
 * Holds the last revision number together with a nested file listing.
 */
package com.cn21.sdk.model;

public class RevisionInfo {
	public long lastRev;
	public FileListResult children;
}
