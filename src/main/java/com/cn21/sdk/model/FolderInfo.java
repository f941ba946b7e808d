/*
 * Plain data record for a folder; children holds a nested listing when one is parsed.
 */
package com.cn21.sdk.model;

public class FolderInfo {
	public long id;
	public long parentFolderId;
	public String name;
	public String createDate;
	public long rev;
	public FileListResult children;
	public ThumbnailUrls icon;
	
	public String path;
	public String lastOpTime;

}
