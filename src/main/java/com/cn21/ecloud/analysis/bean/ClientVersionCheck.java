/*
 * Interprets the upgrade code: "0" or "99" makes needUpdated true, and only "99" makes
 * isForceUpdate true.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;

public class ClientVersionCheck implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String upgrade;
	public String upgradeTip;
	public String downloadUrl;
	public String md5;
	public String cientVersion;
	public long installFileSize;
	
	/**
	 * A null or any other upgrade value returns false here.
	 */
	public boolean needUpdated() {
		return "0".equals(upgrade) || "99".equals(upgrade);
	}
	
	public boolean isForceUpdate() {
		if("99".equals(upgrade))
			return true;
		else
			return false;
	}
}
