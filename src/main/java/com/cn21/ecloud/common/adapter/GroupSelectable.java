/*
 * Extends SelectionState with setting and checking every selectable position of a group at once.
 */
package com.cn21.ecloud.common.adapter;

public interface GroupSelectable extends SelectionState {
	/**
	 * 同步设置对应Group下所有可选位置的选择状态
	 */
	public void setGroupSelected(int groupId, boolean selected);
	
	/**
	 * 判断对应Group下所有可选位置是否全部被选择
	 */
	public boolean isGroupAllSelected(int groupId);
}
