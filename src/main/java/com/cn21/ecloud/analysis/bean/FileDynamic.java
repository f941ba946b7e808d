/*
 * Plain holder of one file entry of a dynamic: the file's id, name, path, parent folder, size,
 * media type and last operation time, the delete and private flags, and its image URLs, including
 * max600.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * One file of a dynamic (fileDynamic element).
 */
public class FileDynamic implements Serializable {
	private static final long serialVersionUID = 1L;

	public long fileId;
	public String name;
	public int dynamicType;
	public String lastOpTime;
	public int mediaType;
	public long size;
	public long parentFolderId;
	public String filePath;
	/** 1 = the file was deleted */
	public long isDelete;
	/** 1 = the file is in the private zone */
	public long isPrivate;
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String max600;
}
