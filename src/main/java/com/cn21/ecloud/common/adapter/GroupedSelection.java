/*
 * SelectionState that delegates every single-index call to a wrapped DefaultSelectionState and
 * adds groups. addGroup records an inclusive index range for each group id. The group methods loop
 * over that range, using the wrapped state's selectable and selected checks.
 */
package com.cn21.ecloud.common.adapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupedSelection implements GroupSelectable, Serializable {
	/**
	 * Inclusive index range for one group; groupId repeats the map key.
	 */
	private class GroupRange implements Serializable {
		int groupId;
		int startIndex;
		int endIndex;
		public GroupRange(int groupId, int startIndex, int endIndex) {
			this.groupId = groupId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
	}
	
	private DefaultSelectionState selection;
	private Map<Integer, GroupRange> mGroupMap;
	
	public GroupedSelection(int start, int end, Set<Integer> disabledItems) {
		selection = new DefaultSelectionState(start, end, disabledItems);
		mGroupMap = new HashMap<Integer, GroupedSelection.GroupRange>();
	}
	
	public void reset(int start, int end, Set<Integer> disabledItems) {
		// Group ranges are kept across reset and are not checked against the new range.
		selection.reset(start, end, disabledItems);
	}
	
	public boolean isSelectable(int index) {
		return selection.isSelectable(index);
	}

	public boolean isAllSelected() {
		return selection.isAllSelected();
	}

	public void setItemSelected(int index, boolean selected) {
		selection.setItemSelected(index, selected);
	}

	public void selectSingle(int index) {
		selection.selectSingle(index);
	}

	public void setAllSelected(boolean selected) {
		selection.setAllSelected(selected);
	}

	public List<Integer> getSelectedItems() {
		return selection.getSelectedItems();
	}

	public boolean isSelected(int index) {
		return selection.isSelected(index);
	}

	public boolean isSelectionMode() {
		return selection.isSelectionMode();
	}

	public void setSelectedState(boolean selectionMode) {
		selection.setSelectedState(selectionMode);
	}

	public int getLastIndex() {
		return selection.getLastIndex();
	}

	public void saveSelection() {
		selection.saveSelection();
	}

	public void restoreSelection() {
		selection.restoreSelection();
	}

	public void addGroup(int groupId, int startIndex, int endIndex) {
		// A second call with the same id replaces the earlier range.
		mGroupMap.put(groupId, new GroupRange(groupId, startIndex, endIndex));
	}
	
	/**
	 * Returns true as soon as one index in the group is selectable, whether or not it is selected;
	 * an unknown group gives false.
	 */
	public boolean hasSelectedInGroup(int groupId) {
		GroupRange range = mGroupMap.get(groupId);
		if (range != null) {
			for (int i = range.startIndex; i <= range.endIndex; i++) {
				if (selection.isSelectable(i))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * An unknown group, or one with no selectable index, counts as all selected.
	 */
	public boolean isGroupAllSelected(int groupId) {
		boolean ret = true;
		GroupRange range = mGroupMap.get(groupId);
		if (range != null) {
			for (int i = range.startIndex; i <= range.endIndex; i++) {
				if (selection.isSelectable(i) && !selection.isSelected(i)) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Non-selectable indexes keep their state; in selection mode this includes locked ones.
	 */
	public void setGroupSelected(int groupId, boolean selected) {
		GroupRange range = mGroupMap.get(groupId);
		if (range != null) {
			for (int i = range.startIndex; i <= range.endIndex; i++) {
				if (selection.isSelectable(i)) {
					selection.setItemSelected(i, selected);
				}
			}
		}
	}

	
}
