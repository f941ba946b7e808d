/*
 * Plain holder of a file's id, name, size, hash and three image URLs. All fields are public and
 * default to zero or null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

/**
 * Fields every listed cloud file has; type is the file's category as the lists show it.
 */
public class BaseFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public long size;
	public String md5;
	public String smallUrl;
	public String mediumUrl;
	public String largeUrl;
	public int type;
}
