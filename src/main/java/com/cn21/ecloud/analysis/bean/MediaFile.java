/*
 * Plain data holder for one media item: a type code, a File, an icon URL set and a name/value
 * attribute record.
 */
package com.cn21.ecloud.analysis.bean;

public class MediaFile {
	
	public int mediaType;
	public	File file;
    public ImgIcon iconUrl;
    public MediaAttr mediaAttr;
    
	/**
	 * Inner classes are not static, so creating one needs an enclosing MediaFile instance.
	 */
	public class ImgIcon {
	    public String largeUrl;
	    public String mediumUrl;
	    public String smallUrl;
	    public String sixHundredMax;
	}
	
	public class MediaAttr {
	    public String name;
	    public String value;
	    public String streamKind;
    }
}
