/*
 * A mutable bean set through its setters; toString prints all four fields for logging.
 */
package com.cn21.ecloud.cloudbackup.api.statewatcher;

/**
 * A raw contact id with its provider version, whether it changed since the last backup, and the
 * contact server's uuid for it.
 */
public class ContactVersionPair {

	private long id;
	private int version;
	/**
	 * Defaults to false until setModified is called.
	 */
	private boolean modified;
	/**
	 * Null until setUuid is called.
	 */
	private String uuid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return "ContactVersionPair [id=" + id + ", version=" + version + ", modified=" + modified
				+ ", uuid=" + uuid + "]";
	}
}
