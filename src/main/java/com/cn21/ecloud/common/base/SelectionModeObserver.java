/*
 * Notified with the new item mode when selection mode changes.
 */
package com.cn21.ecloud.common.base;

public interface SelectionModeObserver {
	public static enum ItemMode {
		NORMAL, EDIT, READY, SELECTED, NO_SELECT
	}

	public void onModeChanged(ItemMode mode);

}
