/*
 * Records the folders and files a user has navigated through, each with an id, name, file flag and
 * position. Entries are appended at the tail of a LinkedList. removeById, hasFile and containsId
 * scan from the newest entry backwards, while peek returns the oldest.
 */
package com.cn21.ecloud.utils;

import android.annotation.SuppressLint;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class NavigationStack {

	LinkedList<NavigationEntry> entries = new LinkedList<NavigationEntry>();

	// 向栈里添加数据
	public void push(long id, String name, boolean isFile, int pos) {
		entries.add(new NavigationEntry(id, name, isFile, pos));
	}

	// 向栈里根据ID删除节点
	public void removeById(long id) {
		// Removes only the newest entry with a matching id; older duplicates stay, and an unknown
		// id leaves the list unchanged.
		if (!entries.isEmpty()) {
			int index = size() - 1;
			do {
				if (entries.get(index).id == id) {
					entries.remove(index);
					return;
				}
				index--;
			} while (index >= 0);
		}
	}

	// 得到最先加入的节点
	public NavigationEntry peek() {
		if (!entries.isEmpty()) {
			// peekFirst returns the head, which is the first entry pushed, not the last.
			return entries.peekFirst();
		} else {
			return null;
		}
	}

	//清空导航栈
	public void clear() {
		entries.clear();
	}

	//返回导航栈大小
	public int size()
	{
		return entries.size();
	}

	// 判断栈内是否包含文件节点
	public boolean hasFile() {
		if (!entries.isEmpty()) {
			int index = size();
			// index counts down from size and ends at 0 only when no entry has isFile set;
			// containsId follows the same pattern.
			while (index > 0 && !entries.get(index - 1).isFile) {
				index--;
			}
			return index != 0;
		} else
			return false;
	}

	// 判断栈内是否已经包含该节点
	public boolean containsId(long id) {
		if (!entries.isEmpty()) {
			int index = size();
			while (index > 0 && entries.get(index - 1).id != id) {
				index--;
			}
			return index != 0;
		} else
			return false;
	}

	/**
	 * Inner, non-static class, so an instance needs an enclosing NavigationStack. The file and
	 * folder fields are set only by the matching constructor and stay null otherwise.
	 */
	public class NavigationEntry {
		public long id;
		
		public String name;
		
		public boolean isFile;
		
		public int position;

		@Deprecated
		public NavigationEntry(long id, String name, boolean isFile, int position) {
			this.id = id;
			this.name = name;
			this.isFile = isFile;
			this.position = position;
		}

	    public com.cn21.ecloud.analysis.bean.File file;
	    
	    public Folder folder;
	    
	    public NavigationEntry(com.cn21.ecloud.analysis.bean.File file, int position) {
	        this.id = file.id;
	        this.name = file.name;
	        this.isFile = true;
	        this.position = position;
	        this.file = file;
	    }
	    
	    public NavigationEntry(Folder folder, int position) {
	        this.id = folder.id;
	        this.name = folder.name;
	        this.isFile = false;
	        this.position = position;
	        this.folder = folder;
	    }
	}
}
