/*
 * Serializable record of one splash image: start, end and insert times, URLs for each size, a
 * local file path and an MD5 checksum.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class Splash implements Serializable{

	private static final long serialVersionUID = 143248592594625552L;
	
	public String startTime;
	public String endTime;
	public String insertTime;
	public String smallUrl; 
	public String mediumUrl; 
	public String largeUrl; 
	public String xlargeUrl; 
	public String xxlargeUrl; 
	public String localPath;
	public String md5;
}
