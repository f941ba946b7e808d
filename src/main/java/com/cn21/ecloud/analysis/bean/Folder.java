/*
 * Holds a serializable folder record. fileList holds the folder's contents when FileListParser
 * meets a nested list, and stays null otherwise.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class Folder implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String userId;
	public long parentId;
	public String name;
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public String xlargeUrl;
	public int fileCount;
	public int starLabel;
	public String createDate;
	public String lastOpTime;
	public String rev;
	public String path;
	public FileList fileList = null;
	public ShareLink shareLink;
	public long groupSpaceId;
	public boolean checked;

	/**
	 * Equality and hash depend on id alone, so a set keeps one folder per id even if names or
	 * other fields differ.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(o instanceof Folder) {
			Folder mFo = (Folder) o;
			
			// id相同就认为相同
			if(id == mFo.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
	
}
