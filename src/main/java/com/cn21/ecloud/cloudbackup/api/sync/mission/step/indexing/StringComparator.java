/*
 * Compares by String.compareTo, so keys sort by UTF-16 code units: "10" comes before "9", and "B"
 * before "a".
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders index keys the same way as the natural String order, so maps built with it can be
 * walked side by side with naturally ordered ones. Serializable because jobs holding such maps
 * are written to storage.
 */
public class StringComparator implements Comparator<String>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(String lhs, String rhs) {
		// A null key on either side throws NullPointerException.
		return lhs.compareTo(rhs);
	}
}
