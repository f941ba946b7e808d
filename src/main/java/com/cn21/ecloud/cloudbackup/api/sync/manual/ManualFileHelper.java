/*
 * Keeps, for one directory at a time, its image files sorted into four path lists (not backed up,
 * to delete, waiting, backed up), plus the total byte size of the to-delete list. setDirPath fills
 * the lists. A new path is scanned from scratch. The same path again drops entries whose files are
 * gone and classifies only newly found images, using SimpleDbHelper for backup status. The add,
 * restore and move methods shift a path from one list to another, and deleteFile removes files
 * from disk and from the to-delete list. One lazily created instance holds all this state until
 * release clears it.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManualFileHelper {
	/**
	 * Directory whose images are loaded, or null after reset; setDirPath compares against it to
	 * choose between a full rescan and an incremental refresh.
	 */
	private String mCurrPath = null;
	
	/**
	 * The move methods always remove a path from its current list before adding it to another.
	 */
	private final List<String> mUnbackFiles = new ArrayList<String>();
	private final List<String> mToDeleteFiles = new ArrayList<String>();
	private final List<String> mWaitingFiles = new ArrayList<String>();
	private final List<String> mBackedFiles = new ArrayList<String>();
	/**
	 * Sum of the lengths of files in mToDeleteFiles, recomputed by updateToDeleteBytes after
	 * changes to that list rather than tracked incrementally.
	 */
	private long mToDeleteSize = 0;
	
	private static ManualFileHelper instance;
	/**
	 * Creating the instance also opens the shared SimpleDbHelper database through the constructor.
	 */
	public static ManualFileHelper getInstance() {
		if (instance == null) {
			instance = new ManualFileHelper();
		}
		
		return instance;
	}
	/**
	 * Lets callers check for an instance without creating one, which would open the database.
	 */
	public static boolean isNull() {
		return instance == null;
	}
	/**
	 * Clears all lists before dropping the instance, so the next getInstance starts empty and
	 * reopens the database.
	 */
	public static void release() {
		if (instance != null) {
			instance.reset();
			instance = null;
		}
	}
	
	private ManualFileHelper() {
		SimpleDbHelper.getInstance().open(ApiEnvironment.getAppContext());
	}
	
	/**
	 * Example: calling with "/a" then "/a" keeps existing classifications and adds only new
	 * images, while "/a" then "/b" discards everything and scans "/b"; null just clears.
	 */
	public void setDirPath(String path) {
		if (path == null) {
			reset();
		} else if (path.equals(mCurrPath)) {
			initWithTheSamePath(path);
		} else {
			reset();
			initWithPath(path);
		}
	}
	
	/**
	 * These read-only views wrap the live lists, so they reflect later moves without being fetched
	 * again.
	 */
	public List<String> getUnbackFiles() {
		return Collections.unmodifiableList(mUnbackFiles);
	}
	public List<String> getToDeleteFiles() {
		return Collections.unmodifiableList(mToDeleteFiles);
	}
	public List<String> getWaitingFiles() {
		return Collections.unmodifiableList(mWaitingFiles);
	}
	public List<String> getBackedFiles() {
		return Collections.unmodifiableList(mBackedFiles);
	}
	public long getToDeleteSize() {
		return mToDeleteSize;
	}
	
	/**
	 * Only unbacked or waiting paths move; a path already in the to-delete or backed list is left
	 * where it is.
	 */
	public void addBackup(String path) {
		if (mUnbackFiles.remove(path)) { //1.1 主动备份,之前是未备份
			mBackedFiles.add(path);
		} else if (mWaitingFiles.remove(path)) { //1.2 主动备份,之前是待删除
			mBackedFiles.add(path);
		}
	}
	/**
	 * Recomputing the byte total here keeps getToDeleteSize consistent with the list that just
	 * grew.
	 */
	public void addToDelete(String path) {
		if (mUnbackFiles.remove(path)) { //2.1 主动删除,之前是未备份
			mToDeleteFiles.add(path);
			updateToDeleteBytes();
		} else if (mWaitingFiles.remove(path)) { //2.2 主动删除,之前是待删除
			mToDeleteFiles.add(path);
			updateToDeleteBytes();
		}
	}
	/**
	 * Only an unbacked path can become waiting; paths in any other list are ignored.
	 */
	public void addToWaiting(String path) {
		if (mUnbackFiles.remove(path)) { //3.1 主动待删除,之前是未备份
			mWaitingFiles.add(path);
		}
	}
	
	//获取最后一个待删除
	public String getLastWaitingFile() {
		// Because additions and moveWaitingToLast both append, the last entry is the most recently
		// queued or re-queued path; null when the list is empty.
		if (mWaitingFiles.size() > 0) {
			return mWaitingFiles.get(mWaitingFiles.size() - 1);
		} else {
			return null;
		}
	}
	
	public void restoreFromWaiting(String path) {
		if (mWaitingFiles.remove(path)) {
			mUnbackFiles.add(path);
		}
	}
	
	/**
	 * Re-appending makes this path the result of getLastWaitingFile; a path not in the waiting
	 * list is ignored.
	 */
	public void moveWaitingToLast(String path) {
		if (mWaitingFiles.remove(path)) {
			mWaitingFiles.add(path);
		}
	}
	
	/**
	 * Paths not in the to-delete list are skipped, and the size is recomputed once after the whole
	 * batch.
	 */
	public void restoreFromToDelete(List<String> paths) {
		if (paths == null) {
			return;
		}
		
		for (String path : paths) {
			if (mToDeleteFiles.remove(path)) {
				mUnbackFiles.add(path);
			}
		}
		
		updateToDeleteBytes();
	}
	
	public void deleteFile(List<String> paths) {
		if (paths == null) {
			return;
		}
		
		for (int i = paths.size() - 1; i >= 0; i--) { //按逆序处理
			String path = paths.get(i);
			
			try {
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}
				
				// The path leaves the to-delete list whether or not the file existed on disk.
				mToDeleteFiles.remove(path);
				
			} catch (Exception e) {
				// A failure on one path is logged and the loop continues with the rest.
				CommonUtils.logException(e);
			}
		}
		//再计算字节数
		updateToDeleteBytes();
	}
	public int getToDeleteCount() {
		return mToDeleteFiles.size();
	}
	public int getWaitingCount() {
		return mWaitingFiles.size();
	}
	
	private void reset() {
		mCurrPath = null;
		
		mUnbackFiles.clear();
		mToDeleteFiles.clear();
		mWaitingFiles.clear();
		mBackedFiles.clear();
		mToDeleteSize = 0L;
	}
	/**
	 * Empty paths, missing files and directories add nothing; e.g. files of 100 and 250 bytes plus
	 * one already removed give 350.
	 */
	private void updateToDeleteBytes() {
		long bytes = 0L;
		for (String path : mToDeleteFiles) {
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			
			try {
				File f = new File(path);
				if (f.isFile()) {
					bytes += f.length();
				}
				
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		
		mToDeleteSize = bytes;
	}
	/**
	 * Only direct children whose extension is in DEFAULT_PHOTO_EXTENSIONS are returned; a
	 * non-directory or a null listing yields an empty list.
	 */
	private List<File> getLocalImageFiles(String path) {
		List<File> files = new ArrayList<File>();
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return files;
		}
		
		File[] allFiles = dir.listFiles();
		if (allFiles == null) {
			return files;
		}
		List<String> imageExts = new ArrayList<String>();
		for (String s : ApiConstants.DEFAULT_PHOTO_EXTENSIONS) {
			imageExts.add(s);
		}
		for (File f : allFiles) {
			if (f != null && f.isFile()) {
				String ext = FileUtils.getFileExtensionName(f.getName());
				if (imageExts.contains(ext)) {
					files.add(f);
				}
			}
		}
		
		return files;
	}
	private void initFileToList(File f, boolean isNewDb) {
		// When the database is reported new, every file counts as unbacked without a status
		// lookup.
		if (isNewDb) {
			mUnbackFiles.add(f.getAbsolutePath());
		} else {
			int status = SimpleDbHelper.getInstance().isFileBacked(f.getAbsolutePath(), null);
			// 1 means the file is already backed up
			if (status == 1) {
				mBackedFiles.add(f.getAbsolutePath());
			} else {
				mUnbackFiles.add(f.getAbsolutePath());
			}
		}
	}
	private void initWithPath(String path) {
		// Callers run reset first, so the lists start empty before this scan fills them.
		mCurrPath = path;
		
		boolean isNewDb = SimpleDbHelper.getInstance().isNewDb("1");
		List<File> files = getLocalImageFiles(path);
		for (File f : files) {
			initFileToList(f, isNewDb);
		}
	}
	/**
	 * Example: a.jpg waiting, b.jpg removed from disk, c.jpg newly added; a.jpg stays waiting,
	 * b.jpg is dropped from its list, and c.jpg is classified through the database.
	 */
	private void initWithTheSamePath(String path) {
		List<String> list = new ArrayList<String>();
		// filterExistFile prunes each member list in place, so missing files leave the lists
		// themselves, not just this combined copy.
		list.addAll(filterExistFile(mUnbackFiles));
		list.addAll(filterExistFile(mToDeleteFiles));
		list.addAll(filterExistFile(mWaitingFiles));
		list.addAll(filterExistFile(mBackedFiles));
		
		boolean isNewDb = SimpleDbHelper.getInstance().isNewDb("1");
		List<File> files = getLocalImageFiles(path);
		for (File f : files) {
			if (!list.contains(f.getAbsolutePath())) {
				initFileToList(f, isNewDb);
			}
		}
		
		// Pruning may have shrunk the to-delete list, so the byte total is recomputed.
		updateToDeleteBytes();
	}
	private List<String> filterExistFile(List<String> files) {
		// Walking backwards means removing an entry never shifts the indexes still to be visited.
		for (int i = files.size() - 1; i >= 0; i--) { //按逆序处理
			String path = files.get(i);
			
			try {
				File f = new File(path);
				if (!f.exists()) {
					files.remove(path);
				}
				
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		return files;
	}
}
