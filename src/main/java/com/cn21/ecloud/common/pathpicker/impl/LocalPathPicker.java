/*
 * Browses the local file system one directory level at a time for a path picker. A stack holds the
 * directories entered, with the current one on top. A list holds the subdirectories of the last
 * directory loaded. loadPage(-1) pushes the PathManager root, loadPage(i) pushes the i-th listed
 * subdirectory, and goUp pops. Every load refills the list and reports its size and the directory
 * name to the listener, and confirmSelection hands the top of the stack back as the chosen path.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class LocalPathPicker implements PathWorker {
	/**
	 * Directories entered so far, with the root at the bottom; the top is the one shown, reloaded
	 * by loadHome and returned by confirmSelection.
	 */
	Stack<File> dirStack = new Stack<File>();
	/**
	 * Subdirectories of the directory last given to loadDirectory, in listFiles order; indices
	 * passed to loadPage and getItem refer to this list.
	 */
	List<File> subDirectories = new ArrayList<File>();
	
	// Leaves the current directory and reloads its parent, if there is one.
	@Override
	public boolean goUp(WorkerListener listener) {
		// From a stack [root, a], a is popped, root is reloaded and true is returned; from [root],
		// the stack empties, nothing is reloaded and false tells the caller there is no parent.
		if (!dirStack.empty())
			dirStack.pop();
		if (!dirStack.empty()) {
			loadDirectory(dirStack.peek(), listener);
			return true;
		}
		return false;
	}

	@Override
	public void loadPage(int index, WorkerListener listener) {
		PathManager pathManager = PathManager.getInstance();
		if (!pathManager.isUseInternalStore())
			Logger2.w("PickerWorker", "isUseInternalStore: false. Please DO NOT use Local picker.");
		File enterDir = null;
		// -1 always pushes the root, even onto a non-empty stack, so calling it twice leaves two
		// root entries.
		if (index == -1) {
			enterDir = new File(pathManager.getRootPath());	// entrance
		} else {
			// Any other index must point into the list from the last load; a bad one reports
			// onError(null) and leaves the stack unchanged.
			if (index < 0 || index >= subDirectories.size()) {
				Logger2.e("PickerWorder", "Param index Error.");
				if (listener != null)
					listener.onError(null);
				return;
			}
			enterDir = subDirectories.get(index);
		}
		// Pushed before loading so goUp and confirmSelection already see the new directory.
		dirStack.push(enterDir);
		loadDirectory(enterDir, listener);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void confirmSelection(PathPickerLauncher.PathCallback listener) {
		// With nothing entered yet there is no path to return, and the callback is not called.
		if (dirStack.empty())
			return;
		listener.onResult(dirStack.peek());
	}

	@Override
	public PathItem getCurrentItem() {
		return new PathItem();
	}

	@Override
	public PathItem getItem(int index) {
		// Out-of-range indices give null rather than throwing; only the name is filled in.
		if (index < 0 || index >= subDirectories.size())
			return null;
		File thisDir = subDirectories.get(index);
		PathItem item = new PathItem();
		item.name = thisDir.getName();
		return item;
	}

	@Override
	public int getFolderCount() {
		return 0;
	}

	@Override
	public void loadHome(WorkerListener listener) {
		// Reloads the current directory without pushing, so the stack depth stays the same.
		if (dirStack.empty())
			return;
		loadDirectory(dirStack.peek(), listener);
	}

	private void loadDirectory(File dir, WorkerListener listener) {
		// Cleared first so the list is empty, not stale, if the listing below fails.
		subDirectories.clear();
		
		// listFiles returns null when dir is not a readable directory; the listener then gets a
		// count of 0.
		File[] enumFiles = dir.listFiles();
		if (enumFiles != null) {
			for (int i = 0; i < enumFiles.length; ++i) {
				if (enumFiles[i].isDirectory()) {
					subDirectories.add(enumFiles[i]);
				}
			}
		}

		if (listener != null)
			listener.onLoaded(subDirectories.size(), dir.getName());
	}

	@Override
	public void enterFolder(Object handle) {
		
	}

	@Override
	public String getPath() {
		return null;
	}

}
