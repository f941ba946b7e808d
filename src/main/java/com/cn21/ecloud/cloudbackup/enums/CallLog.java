/*
 * A Serializable value object for one call-log row, with public fields and an empty constructor
 * besides the full one.
 */
package com.cn21.ecloud.cloudbackup.enums;

import java.io.Serializable;

/**
 * One call as shown in the call log screens: its id, the contact's name (or number), the file
 * name of a call recording if there is one, when it started and how long it lasted (seconds).
 */
public class CallLog implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String fileName;
	public long date;
	public int duration;

	/**
	 * Leaves every field at its default of 0 or null.
	 */
	public CallLog() {
	}

	public CallLog(long id, String name, String fileName, long date, int duration) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
		this.date = date;
		this.duration = duration;
	}
}
