/*
 * Serializable value holder for one app entry: its display name, its size kept as text, package
 * name, icon and download URLs, version code, package hash, market id, cloud file id and whether
 * its APK exists. Apart from plain getters and setters, its only logic derives the file name used
 * for the app's APK in the cloud and builds a debug string listing every field.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

import java.io.Serializable;

public class AppInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Held as a String, so no numeric unit or parsing is applied here.
	 */
	private String size;
	private String packageName;
	private String iconUrl;
	private int versionCode;
	private String packageHash;
	private int marketId;
	private long cloudFileId;
	private String downloadUrl;
	private boolean apkExist;
	
	
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getSize() {
		return size;
	}


	public void setSize(String size) {
		this.size = size;
	}


	public String getPackageName() {
		return packageName;
	}


	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	public String getIconUrl() {
		return iconUrl;
	}


	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}


	public int getVersionCode() {
		return versionCode;
	}


	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}


	public String getPackageHash() {
		return packageHash;
	}


	public void setPackageHash(String packageHash) {
		this.packageHash = packageHash;
	}


	public int getMarketId() {
		return marketId;
	}


	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}


	public long getCloudFileId() {
		return cloudFileId;
	}


	public void setCloudFileId(long cloudFileId) {
		this.cloudFileId = cloudFileId;
	}


	

	public String getDownloadUrl() {
		return downloadUrl;
	}


	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}


	public boolean isApkExist() {
		return apkExist;
	}


	public void setApkExist(boolean apkExist) {
		this.apkExist = apkExist;
	}


	public String cloudAppFileName() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append(packageName);
		sbBuilder.append("@");
		sbBuilder.append(versionCode);
		sbBuilder.append(".apk");
		return sbBuilder.toString();
	}


	@Override
	public String toString() {
		return "AppInfo [name=" + name + ", size=" + size + ", packageName="
				+ packageName + ", iconUrl=" + iconUrl + ", versionCode="
				+ versionCode + ", packageHash=" + packageHash + ", marketId="
				+ marketId + ", cloudFileId=" + cloudFileId + ", downloadUrl="
				+ downloadUrl + ", apkExist=" + apkExist + "]";
	}
	
	
	
	
}
