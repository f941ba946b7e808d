/*
 * Tracks which positions in an inclusive index range are selected, disabled or locked. reset sets
 * the range and the disabled set, and the selection calls ignore indexes outside the range.
 * saveSelection and restoreSelection keep one snapshot of the selected set.
 */
package com.cn21.ecloud.common.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefaultSelectionState implements SelectionState, Serializable {
	/**
	 * Disabled indexes are never selectable; locked ones are excluded only while selection mode is
	 * on.
	 */
	protected final Set<Integer> disabledItems = new HashSet<Integer>(5);
	protected final Set<Integer> lockedItems = new HashSet<Integer>(5);
	protected final Set<Integer> selectedItems = new HashSet<Integer>(5);
	protected int rangeStart;
	protected int rangeEnd;
	protected boolean selectionMode;
	protected Set<Integer> savedSelection = null;
	
	/**
	 * Throws IllegalArgumentException when start is greater than end or when a disabled index is
	 * out of range.
	 */
	public DefaultSelectionState(int start, int end, Set<Integer> _disabledItems) {
		reset(start, end, _disabledItems);
	}
	
	/**
	 * Selected and locked items stay as they were; only the range and the disabled set change. An
	 * out-of-range index in the given set makes addDisabled throw partway through, leaving the
	 * disabled set partly filled.
	 */
	public void reset(int start, int end, Set<Integer> _disabledItems) {
		if(start > end)
			throw new IllegalArgumentException("from[" + start + "] index can not more than to[" + end + "]");
		rangeStart = start;
		rangeEnd = end;
		clearDisabled();
		addAllDisabled(_disabledItems);
		removeOutOfRangeDisabled();
	}
	
	private void clearDisabled() {
		if (disabledItems != null)
			disabledItems.clear();
	}
	
	private void removeOutOfRangeDisabled() {
		Iterator<Integer> it = disabledItems.iterator();
		while(it.hasNext()) {
			int idx = it.next();
			if(!isInRange(idx))
				it.remove();
		}
	}
	
	private boolean isInRange(int index) {
		if (index < rangeStart || index > rangeEnd)
			return false;
		return true;
	}

	public void addDisabled(int idx) {
		if(!isInRange(idx))
			throw new IllegalArgumentException("illegal index, expected [" + rangeStart + "," + rangeEnd + "],but current: " + idx);
		disabledItems.add(idx);
	}
	
	public void addAllDisabled(Set<Integer> _disabledItems) {
		if(_disabledItems == null)
			return;
		for(Integer i : _disabledItems)
			addDisabled(i);
	}

	/**
	 * Outside selection mode, locked items still count as selectable.
	 */
	public boolean isSelectable(int index) {
		if(!isSelectionMode()) {
			if(!isInRange(index))
				return false;
			if(disabledItems.contains(index))
				return false;
		}else {
			if(!isInRange(index))
				return false;
			if(disabledItems.contains(index))
				return false;
			if(lockedItems.contains(index))
				return false;
		}
		
		return true;
	}
	
	public boolean isAllSelected() {
		Set<Integer> excludes = new HashSet<Integer>(5);
		
		excludes.addAll(disabledItems);
		excludes.addAll(lockedItems);
		
		// Compares set sizes with the range length. Range 0..9 has 10 slots, so 1 disabled, 1
		// locked and 8 selected gives 8 + 2 == 10, which is true.
		return selectedItems.size() + excludes.size() == rangeEnd - rangeStart + 1;
	}

	/**
	 * An out-of-range index leaves the current selection untouched.
	 */
	public void selectSingle(int index) {
		if(!isInRange(index))
			return;
		
		selectedItems.clear();
		selectedItems.add(index);
	}

	public void setItemSelected(int index, boolean selected) {
		if(!isInRange(index))
			return;
		
		if(selected)
			selectedItems.add(index);
		else
			selectedItems.remove(index);
	}

	/**
	 * Always clears first; a negative rangeStart leaves nothing selected.
	 */
	public void setAllSelected(boolean selected) {
		selectedItems.clear();
		if(rangeStart < 0)
			return;
		if(selected) {
			for(int i = rangeStart; i <= rangeEnd; i++) {
				if(!disabledItems.contains(i) && !lockedItems.contains(i))
					selectedItems.add(i);
			}
		}
	}

	/**
	 * Returns a fresh list in HashSet iteration order, which need not be ascending.
	 */
	public List<Integer> getSelectedItems() {
		ArrayList<Integer> selected = new ArrayList<Integer>();
		for(int i : selectedItems)
			selected.add(i);
		return selected;
	}

	public boolean isSelected(int index) {
		return selectedItems.contains(index);
	}

	@Override
	public boolean isSelectionMode() {
		return selectionMode;
	}

	@Override
	public void setSelectedState(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	@Override
	public int getLastIndex() {
		return rangeEnd;
	}
	
	@Override
	public void saveSelection() {
		// Clones the set so later changes do not alter the snapshot; only the latest save is kept.
		if (selectedItems instanceof HashSet)
			savedSelection = (Set<Integer>) ((HashSet<Integer>)selectedItems).clone();
	}
	
	@Override
	public void restoreSelection() {
		// Does nothing if saveSelection has never been called.
		if (savedSelection != null) {
			selectedItems.clear();
			selectedItems.addAll(savedSelection);
		}
	}
}
