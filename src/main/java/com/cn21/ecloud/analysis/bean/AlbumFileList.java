/*
 * Pairs the server's photo count for an album with a list that starts empty, so readers never see
 * null.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos of one album (listAlbumFiles).
 */
public class AlbumFileList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long count;
	public List<PhotoFile> photoFiles = new ArrayList<PhotoFile>();
}
