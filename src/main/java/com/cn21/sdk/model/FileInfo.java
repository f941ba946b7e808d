/*
 * Plain data record for one file: ids, name, revision, size, md5, icon URLs and metadata.
 * FileListParser2 fills it.
 */
package com.cn21.sdk.model;

import java.util.ArrayList;

public class FileInfo {
	public long id;
	public long parentFolderId;
	public String name;
	public String createDate;
	public long rev;
	public long size;
	public String md5;
	public ThumbnailUrls icon;

	public int mediaType;
	public String path;
	/**
	 * Starts empty, so readers can iterate it without a null check.
	 */
	public ArrayList<MetadataEntry> metadataList = new ArrayList<MetadataEntry>();
	public String lastOpTime;

}
