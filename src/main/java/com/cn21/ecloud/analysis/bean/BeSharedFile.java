/*
 * Extends BaseFile with share id, share date, account, nickname, portrait URL, download URL and a
 * folder flag.
 */
package com.cn21.ecloud.analysis.bean;

public class BeSharedFile extends BaseFile{
	public long shareId;
	public String shareDate;
	public String account;
	public String nickName;
	public String headportUrl;
	public String fileDownloadUrl;
	public boolean isFolder;
	
}
