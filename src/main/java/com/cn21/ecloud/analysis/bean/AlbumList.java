/*
 * Pairs the reported album count with a list that starts empty, so callers can add to it or
 * iterate it without a null check.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Albums of listAlbums (albumList element).
 */
public class AlbumList implements Serializable {
	private static final long serialVersionUID = 1L;

	public long count;
	public List<Album> albums = new ArrayList<Album>();
}
