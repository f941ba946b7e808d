/*
 * Describes one scanned local file: its name, path, folder, digest and a flag the scanner sets;
 * equality and hash use only the path.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup;

public class PictureData {
	public String path;
	public String name;
	public String folder;
	public String md5;
	public boolean security; 
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof PictureData) {
			PictureData pData = (PictureData) o;
			return path != null ? path.equals(pData.path) : false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return path != null ? path.hashCode() : 0;
	}
	
}
