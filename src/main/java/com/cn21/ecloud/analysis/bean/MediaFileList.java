/*
 * Serializable holder of a count and a list of MediaFile entries; the list starts empty, and count
 * is a separate field that nothing here derives from the list.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFileList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int count;
	public ArrayList<MediaFile> fileList = new ArrayList<>();
}
