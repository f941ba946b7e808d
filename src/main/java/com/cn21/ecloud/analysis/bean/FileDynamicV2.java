/*
 * Describes one file in a feed entry; animeAlbumLabel 1 or mediaType decides DynamicItem's display
 * code, and file is a local java.io.File.
 */
package com.cn21.ecloud.analysis.bean;

public class FileDynamicV2 {
	public long fileId;
	public long parentFolderId;
	public long animeAlbumLabel;
	public String fileName;
	public int mediaType;
	public String fileSize;
	public String lastOpTime;
	public String parentName;
	public String smallUrl;
	public String largeUrl;
	public String downLoadUrl;
	public java.io.File file;
}
