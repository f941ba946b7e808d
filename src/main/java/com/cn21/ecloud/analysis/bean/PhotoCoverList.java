/*
 * Pairs the reported cover count with the covers read. The list starts empty, and count is not
 * tied to the list's size.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cover photos of the time line's days, months or years (listPhotoCover, photoCoverList element).
 */
public class PhotoCoverList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long count;
	public List<CoverFile> coverFiles = new ArrayList<CoverFile>();
}
