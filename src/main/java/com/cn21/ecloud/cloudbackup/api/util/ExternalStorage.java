/*
 * Describes one mounted storage volume by its mount path, read-only flag and kind, and measures
 * its size through StatFs on that path each time a size is asked for. Equality and hashing both
 * use exactly those three fields, so two instances with the same path, flag and kind are
 * interchangeable as set members or map keys.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.os.StatFs;

public class ExternalStorage {
	public enum Type {
		/** 内部存储 */
		INTERNAL,

		/** SD卡 */
		SDCARD,

		/** USB OTG 连接 */
		USBDISK
	}

	/** 存储路径 */
	private String path;

	/** 只读属性 */
	private boolean readOnly;

	/** 存储类型 */
	private Type type;

	/**
	 * 构造函数
	 * @param path 存储路径
	 */
	public ExternalStorage(String path, boolean readOnly, Type type) {
		this.path = path;
		this.readOnly = readOnly;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Type getType() {
		return type;
	}

	/**
	 * 返回存储空间大小
	 */
	public long totalSpace() {
		// A new StatFs is built on every call, so the figure reflects the volume as it is now. The
		// casts to long come before the multiply because the product can pass int range: 4096-byte
		// blocks times 1,000,000 blocks is 4,096,000,000.
		StatFs stat = new StatFs(path);

		return (long) stat.getBlockSize() * (long) stat.getBlockCount();
	}

	/**
	 * 返回可用空间大小
	 */
	public long freeSpace() {
		StatFs stat = new StatFs(path);

		return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
	}

	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + ((this.path == null) ? 0 : this.path.hashCode());
		result = prime * result + (this.readOnly ? 1231 : 1237);
		result = prime * result + ((this.type != null) ? this.type.hashCode() : 0);

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		ExternalStorage other = (ExternalStorage)obj;
		if (this.path == null) {
			if (other.path != null)
				return false;
		}
		else if (!this.path.equals(other.path)) {
			return false;
		}

		if (this.readOnly != other.readOnly)
			return false;
		if (this.type != other.type)
			return false;

		return true;
	}

	@Override
	public String toString() {
		return "ExternalStorage [path=" + path + ", readOnly=" + readOnly + ", type=" + type + "]";
	}
}
