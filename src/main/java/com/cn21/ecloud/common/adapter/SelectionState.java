/*
 * Contract for selection over indexed list positions, read by CheckboxListWorker to draw each row
 * and by SelectionUtil to copy selections. Implementations decide which indexes are selectable,
 * getLastIndex bounds loops over them, and saveSelection and restoreSelection keep one backup.
 */
package com.cn21.ecloud.common.adapter;

import java.util.List;

public interface SelectionState {
	/**
	 * 判断指定位置是否可以选择
	 */
	public boolean isSelectable(int index);
	
	/**
	 * 只选择指定位置，清除其他位置的选择
	 */
	public void selectSingle(int index);
	
	/**
	 * 判断指定位置的选择条目是否是选择的
	 */
	public boolean isSelected(int index);
	
	/**
	 * 设置指定位置的选择状态
	 */
	public void setItemSelected(int index, boolean selected);
	
	/**
	 * 设置所有Item的选择状态
	 */
	public void setAllSelected(boolean selected);
	
	/**
	 * 判断所有的Item是否都被选择状态
	 */
	public boolean isAllSelected();
	
	/**
	 * 得到所有已经选择的Item
	 */
	public List<Integer> getSelectedItems();
	
	/**
	 * 判断当前是否处于选择状态
	 */
	public boolean isSelectionMode();
	
	/**
	 * 设置当前是否处于选择状态
	 */
	public void setSelectedState(boolean selectionMode);
	
	/**
	 * 得到最后一个下标
	 */
	public int getLastIndex();
	/**
	 * 保存当前的选择内容到备份列表中
	 */
	public void saveSelection();
	/**
	 * 从备份中恢复当前已选择列表
	 */
	public void restoreSelection();
}
