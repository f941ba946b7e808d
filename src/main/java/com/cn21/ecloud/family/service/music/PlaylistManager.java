/*
 * Keeps a lazily created, process-wide playlist of PlaybackItems mirrored in a SqliteFileStore2
 * cache. init must run before syncFiles, removeItem or clear, because those use the cache it
 * creates. init loads the cached files once and subscribes to the default EventBus. A posted
 * UserInfo reloads everything from a new store. syncFiles appends new or renamed files.
 * releaseInstance unsubscribes and drops the singleton so the next getInstance builds an empty
 * one.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Context;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UserInfo;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.c.dynamic.store.SqliteFileStore2;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PlaylistManager {
	private static Object lock = new Object();
	private static PlaylistManager instance;

	public static PlaylistManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new PlaylistManager();
			}
		}
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null) {
			EventBus.getDefault().unregister(instance);
		}
		synchronized (lock) {
			instance = null;
		}
	}

	private final ArrayList<PlaybackItem> items = new ArrayList<PlaybackItem>();
	private int selectedIndex = -1;
	private SqliteFileStore2 fileCache = null;

	private PlaylistManager() {
	}

	public void init(Context context) {
		if (fileCache == null) {
			fileCache = new SqliteFileStore2(context);
		}
		// Items load only when the list is empty, so calling init again does not duplicate
		// entries.
		if (items.size() <= 0) {
			for (File file : fileCache.listAll()) {
				PlaybackItem item = createItem(file);
				items.add(item);
			}
		}
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs for any UserInfo posted on the default EventBus; null is ignored. The whole list is
	 * replaced by what the newly opened store lists.
	 */
	@Subscriber
	public void onUserChanged(UserInfo user) {
		if (user != null) {
			fileCache = new SqliteFileStore2(ApplicationEx.app);
			items.clear();
			for (File file : fileCache.listAll()) {
				PlaybackItem item = createItem(file);
				items.add(item);
			}
		}
	}

	/**
	 * Returns the live list itself, not a copy, and null rather than an empty list.
	 */
	public synchronized ArrayList<PlaybackItem> getItems() {
		return items.size() > 0 ? items : null;
	}

	public synchronized void syncFiles(List<File> files) {
		if (files == null)
			return;
		for (File file : files) {
			File localFile = fileCache.findById(file.id);
			// A file is replaced when it is missing from the cache or its name differs. For
			// example, cached "a.mp3" and incoming "b.mp3" with the same id drop the old row and
			// item, then append the new item at the end. Unchanged files keep their position. When
			// the id is absent, indexOfFileId gives -1 and removeItem does nothing.
			if (localFile == null || !localFile.name.equals(file.name)) {
				fileCache.delete(file.id);
				removeItem(indexOfFileId(file.id));
				PlaybackItem item = createItem(file);
				items.add(item);
				fileCache.save(file);
			}
		}
	}

	/**
	 * Defaults are timestamp -1, author "" and duration 0. "Performer" and "Duration" media
	 * attributes override these, with later duplicates winning. A Duration value that is not an
	 * integer throws NumberFormatException out of this method.
	 */
	private PlaybackItem createItem(File file) {
		PlaybackItem item = new PlaybackItem();
		item.setFile(file);
		item.setTimestamp(-1L);
		item.setAuthor("");
		item.setDuration(0);
		if (file.mediaAttrs != null && !file.mediaAttrs.isEmpty()) {
			for (int i = 0; i < file.mediaAttrs.size(); i++) {
				if ("Performer".equals(file.mediaAttrs.get(i).name)) {
					String attr = file.mediaAttrs.get(i).value;
					if (attr != null) {
						item.setAuthor(attr);
					}
				} else if ("Duration".equals(file.mediaAttrs.get(i).name)) {
					String attr = file.mediaAttrs.get(i).value;
					if (attr != null) {
						item.setDuration(Integer.parseInt(attr));
					}
				}
			}
		}
		item.setPinned(false);
		item.setActive(false);
		return item;
	}

	public boolean removeItem(int index) {
		// An out-of-range index returns false and leaves the cache untouched.
		if (index < 0 || index >= items.size()) {
			return false;
		}
		PlaybackItem item = items.get(index);
		fileCache.delete(item.file.id);
		items.remove(index);
		return true;
	}

	/**
	 * Linear scan that returns the first item with a matching file id, or -1.
	 */
	public int indexOfFileId(long fileId) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).file.id == fileId) {
				return i;
			}
		}
		return -1;
	}

	public synchronized void clear() {
		items.clear();
		fileCache.clear();
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized PlaybackItem getItem(int index) {
		// An index at or past the end yields null instead of throwing.
		return items.size() > index ? items.get(index) : null;
	}
}
