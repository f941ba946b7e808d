/*
 * A plain holder with public, mutable fields. defaultContactAccount builds the all-null value that
 * selects the phone-local account.
 */
package com.cn21.ecloud.cloudbackup.api.common.model;

/**
 * The account (name and type) restored contacts and groups are written under. Both null means the
 * phone-local account.
 */
public class ContactAccount {

	public String name;
	public String type;

	/**
	 * The empty constructor also leaves both fields null, matching the default account.
	 */
	public ContactAccount() {
	}

	public ContactAccount(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public static ContactAccount defaultContactAccount() {
		return new ContactAccount(null, null);
	}

	@Override
	public String toString() {
		return "ContactAccount [name=" + name + ", type=" + type + "]";
	}
}
