/*
 * Copies selected indexes from one state into another for indexes 0 through the target's last
 * index, optionally clearing the target first. If either state is null, nothing happens.
 */
package com.cn21.ecloud.common.adapter;

public class SelectionUtil {

	public static void copySelection(SelectionState to, SelectionState from,
			boolean clearTo) {
		if (to == null || from == null)
			return;

		if (clearTo) {
			to.setAllSelected(false);
		}

		int lastIndex = to.getLastIndex();
		for (int i = 0; i <= lastIndex; i++) {
			if (from.isSelected(i)) {
				to.setItemSelected(i, true);
			}
		}
	}

}
