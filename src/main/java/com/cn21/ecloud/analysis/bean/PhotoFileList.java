/*
 * Pairs the reported photo count with a list of photos that starts empty rather than null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos of the time line (listPhotoFile, photoFileList element).
 */
public class PhotoFileList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long count;
	public List<PhotoFile> photoFiles = new ArrayList<PhotoFile>();
}
