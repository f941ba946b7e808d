package com.cn21.sdk.family.netapi.bean;

/**
 * An animeLabel equal to 1 makes FileDynamic2.getType return 5 instead of this file's mediaType.
 */
public class DynamicFile {
	/** 文件ID */
	public long fileId;

	/** 文件名 */
	public String fileName;

	/** 文件的md5 */
	public String md5;

	/** 文件大小 */
	public long fileSize;

	/**文件动画支持*/
	public long animeLabel;
	
	/**文件的MediaType*/
	public int mediaType;
	
	/** 文件所属目录名称 */
	public String parentName;
	
	/** 文件所属目录Id */
	public long parentFolderId;
	
	/** 操作时间 */
	public String lastOpTime;
	
	/** 下载路径 */
	public String downLoadUrl;
	
	/** 缩放图路径  */
	public Thumbnails thumbnails;
	
	/**
	 * thumbnails stays null until assigned, and either URL may also be null.
	 */
	public static class Thumbnails {
		
		/** 小缩放图  */
		public String smallUrl;
		
		/** 大缩放图  */
		public String largeUrl;
	}
	
}
