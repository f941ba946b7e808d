/*
 * Holds id, name, size, share date and account.
 */
package com.cn21.ecloud.analysis.bean;

public class ListBeSharedFiles {

	public long id;
	public String name;
	public long size;
	public String shareDate;
	public String account;
}
