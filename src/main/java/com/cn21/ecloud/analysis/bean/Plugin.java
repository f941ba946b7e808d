/*
 * Serializable record for one plugin: id, package and class names, download and icon URLs,
 * checksum, revision, owner and a checked flag.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class Plugin implements Serializable{

	private static final long serialVersionUID = 143248592594625552L;
	
	public long id;
	public String name;
	public String pkgName;
	public String apkUrl;
	public String iconUrl;
	public String activity;
	public String className;
	public String md5;
	public String rev;
	public String userId;
	public String smallIconUrl;
	public boolean checked;
}
