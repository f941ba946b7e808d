/*
 * A mutable bean filled through its setters with no validation; the numeric fields read 0 until
 * they are set.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

/**
 * An image or video row of the media store: id, display name, absolute path, size and which media
 * mask it came from.
 */
public class MediaEntity {

	private long id;
	private String name;
	private String absolutePath;
	private long size;
	/**
	 * Stored exactly as given; this class does not check it against any set of mask values.
	 */
	private int mediaMask;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getMediaMask() {
		return mediaMask;
	}

	public void setMediaMask(int mediaMask) {
		this.mediaMask = mediaMask;
	}
}
