/*
 * Produces sorted listings of directory entries with hidden entries removed, and finds supported
 * files by extension. listSortedFiles and listSortedDirectories drop names starting with '.',
 * split the remaining entries by isDirectory, and sort each group with FileNameComparator. That
 * comparator orders names by Chinese-locale collation and puts null before any file.
 * getSupportedExtensions joins the base and extra extension tables from EncodingConstants, and
 * findFirstFileWithExtension uses that list to pick a file from a single directory. FileRecord is
 * a serializable value holder with a field-by-field copy.
 */
package com.cn21.ecloud.utils;

import com.cn21.ecloud.base.EncodingConstants;

import java.io.File;
import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 封装相关排序算法等实现
 * 
 */
public class FileListUtils {

	/**
	 * 文件根据文件名进行排序功能实现
	 * 
	 */
	public static class FileNameComparator implements Comparator {
		// 按文件名进行比较
		public int compareByName(File f1, File f2) {
			if (f1 == null && f2 == null) {
				return 0;
			} else if (f1 == null) {
				return -1;
			} else if (f2 == null) {
				return 1;
			} else {
				// A Collator is fetched on every comparison; Locale.CHINA collation orders names
				// as Chinese text rather than by raw char codes.
				return Collator.getInstance(Locale.CHINA).compare(f1.getName(), f2.getName());
			}
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			// As a raw Comparator it casts both arguments to File, so it fits only lists of File.
			return compareByName((File) arg0, (File) arg1);
		}
	}

	// 对文件列表进行排序（目录优先,再按文件排序）,隐藏文件(以 . 开头的)就不列出
	public static List<File> listSortedFiles(File[] files) {
		if (files == null) {
			return null;
		}

		List<File> fileCollection = new ArrayList<File>();
		ArrayList<File> directorys = new ArrayList<File>();
		ArrayList<File> files_1 = new ArrayList<File>();

		for (int i = 0; i < files.length; i++) {
			// Entries whose name starts with '.' count as hidden and are left out.
			if (files[i].getName().charAt(0) == '.') {
				continue;
			}
			if (files[i].isDirectory() == true) {
				directorys.add(files[i]);
			} else {
				files_1.add(files[i]);
			}
		}

		FileNameComparator cmp = new FileNameComparator();
		Collections.sort(directorys, cmp);
		Collections.sort(files_1, cmp);

		// Directories are appended before files, so [b.txt, c/, a/] becomes [a/, c/, b.txt].
		for (File file : directorys) {
			fileCollection.add(file);
		}
		for (File file : files_1) {
			fileCollection.add(file);
		}
		return fileCollection;
	}

	// 只列出目录并按名称排序，隐藏目录(以 . 开头的)就不列出
	public static List<File> listSortedDirectories(File[] files) {
		if (files == null) {
			return null;
		}

		List<File> fileCollection = new ArrayList<File>();
		ArrayList<File> directorys = new ArrayList<File>();

		for (int i = 0; i < files.length; i++) {
			// Uses the same hidden-name rule as listSortedFiles; non-directory entries are dropped
			// entirely.
			if (files[i].getName().charAt(0) == '.') {
				continue;
			}
			if (files[i].isDirectory() == true) {
				directorys.add(files[i]);
			}
		}

		FileNameComparator cmp = new FileNameComparator();
		Collections.sort(directorys, cmp);

		for (File file : directorys) {
			fileCollection.add(file);
		}
		return fileCollection;
	}
	
	/**
	 * 获取支持的扩展名列表
	 * @param isBase consider base extensions
	 * @param isExtra consider extra extensions
	 */
	public static List<String> getSupportedExtensions(boolean isBase, boolean isExtra) {
		// The result follows table order, base first and then extra, and duplicates are kept.
		List<String> suffixs = new ArrayList<String>();
		if (isBase) {
			for (int i = 0; i < EncodingConstants.baseExtensions.length; i++) {
				suffixs.add(EncodingConstants.baseExtensions[i]);
			}
		}
		
		if (isExtra) {
			for (int i = 0; i < EncodingConstants.extraExtensions.length; i++) {
				suffixs.add(EncodingConstants.extraExtensions[i]);
			}
		}
		return suffixs;
	}
	
	/**
	 * 从给定的目录中获取第一个扩展名属于 {@link #getSupportedExtensions(boolean, boolean)} 的文件路径。
	 * 
	 * @param dirPath 目录路径
	 * @param containsExtra 是否包含额外的扩展名
	 * @return 找到的文件路径，没有则返回 null
	 */
	public static String findFirstFileWithExtension(String dirPath, boolean containsExtra) {
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			return null;
		}
		
		List<String> availables = new ArrayList<String>();
		// Base extensions are always included; containsExtra only adds the extra table.
		final List<String> chooseExtensions = FileListUtils.getSupportedExtensions(true, containsExtra);
		// listFiles returns null when the directory cannot be read, which is why the loop is
		// guarded.
		File[] fileList = dir.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				if (null == file || !file.isFile()) {
					continue;
				}
				// The extension is upper-cased before the lookup, so "a.jpg" and "a.JPG" are
				// looked up under the same key.
				final String extension = FileUtil.getFileExtensionName(file.getName()).toUpperCase();
				if (chooseExtensions.contains(extension.toUpperCase())) {
					availables.add(file.getAbsolutePath());
					// The loop stops at the first match in listFiles order, which File does not
					// guarantee to be sorted, so availables holds at most one path.
					break;
				}
			}
		}
		
		if (!availables.isEmpty()) {
			return availables.get(0);
		}
		
		return null;
	}
	
	public static class FileRecord implements Serializable {
		public String filePath;
		public String createDate;
		public long fileSize;
		public int fileType;
		
		/**
		 * Returns null for null input; otherwise a new record whose four fields are assigned from
		 * the old one.
		 */
		public static FileRecord copy(FileRecord old) {
			if (null != old) {
				FileRecord newRecord = new FileRecord();
				newRecord.filePath = old.filePath;
				newRecord.createDate = old.createDate;
				newRecord.fileSize = old.fileSize;
				newRecord.fileType = old.fileType;
				return newRecord;
			}
			return null;
		}
	}
	
}
