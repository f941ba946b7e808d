/*
 * A plain data holder for one row of the backed-up file record, with getters and setters only.
 */
package com.cn21.ecloud.cloudbackup.api.util;

/**
 * A file recorded as backed up: its name, backup type ("1" for album photos), local path, hash
 * and whether the server found it secure.
 */
public class BackedFile {

	private String name;
	private String type;
	private String filePath;
	private String fileHash;
	/**
	 * Defaults to true, so a BackedFile whose secure flag is never set counts as secure.
	 */
	private boolean secure = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
}
