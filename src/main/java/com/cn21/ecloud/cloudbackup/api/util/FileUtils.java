/*
 * String helpers for paths, file names, extensions and human-readable sizes, plus quiet stream
 * closing and creating a file of a set size. The name helpers build on each other:
 * getFileNameNoExtention and increaseFileName split paths through getFileName and
 * getFileParentAbsPath, and compareFileName relies on getFileExtensionName. Path splits use
 * File.separator, except in getPathDisplayName and getFileParentName, which split on '/'.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.text.TextUtils;

import com.cn21.ecloud.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具库
 */
public class FileUtils {
	private FileUtils() {
		throw new AssertionError("不允许初始化工具库");
	}

	/**
	 * 获取路径的父路径
	 */
	public static String getFileParentAbsPath(String path) {
		if(!TextUtils.isEmpty(path)) {
			int last = path.lastIndexOf(File.separator);
			// A separator at the very end yields "", and so does one only at index 0: "/a/b" gives
			// "/a", but "/a" and "/a/" both give "".
			if(last > -1 && last < path.length()-1){
				return path.substring(0, last);
			}
		}
		return "";
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtensionName(String name) {
		if(!TextUtils.isEmpty(name)) {
			int last = name.lastIndexOf('.');
			// With no dot, or with a dot as the last character, the name itself comes back rather
			// than an empty string: "readme" returns "readme" and "a." returns "a.".
			if(last > -1 && last < name.length()-1){
				return name.substring(last+1);
			}
		}
		return name;
	}

	/**
	 * 获取文件名称，不含路径及扩展名
	 */
	public static String getFileNameNoExtention(String path) {
		if(!TextUtils.isEmpty(path)) {
			String name = getFileName(path);
			int last = name.lastIndexOf('.');
			if(last > -1 && last < name.length()-1) {
				return name.substring(0, last);
			}
			// A name with no extension is returned whole. For example, "dir/readme" returns "readme".
			return name;
		}
		return "";
	}

	/**
	 * 获取路径中最后一个/之后的部分
	 */
	public static String getPathDisplayName(String path) {
		if(TextUtils.isEmpty(path)) {
			return "";
		}
		return path.substring(path.lastIndexOf('/')+1);
	}

	public static String getFileName(String path) {
		// Trailing separators are stripped first, so "/a/b/" yields "b"; a path made only of
		// separators ends up empty and returns "".
		while(path.endsWith(File.separator)) {
			path = path.substring(0, path.length()-1);
		}

		if(!TextUtils.isEmpty(path)) {
			int last = path.lastIndexOf(File.separator);
			if(last > -1 && last < path.length()-1) {
				return path.substring(last+1);
			}
			return path;
		}

		return "";
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtensionName(File filename) {
		return getFileExtensionName(filename.getName());
	}

	/**
	 * 获取文件夹名称
	 */
	public static String getFileParentName(String path) {
		String parent = path.substring(0, path.lastIndexOf("/"));
		return parent.substring(parent.lastIndexOf("/") + 1);
	}

	/**
	 * 关闭流
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();

			} catch ( IOException exception ) {

			}
		}
	}

	/**
	 * 安静地关闭流
	 */
	public static void closeQuietly(OutputStream outputStream) {
		if (null != outputStream) {
			try {
				outputStream.close();

			} catch ( IOException exception ) {

			}
		}
	}

	/**
	 * 增加文件编号，文件已经做过编号，编号递增，
	 * 如filename.txt, filename(1).txt, filename(2).txt
	 * @param filePath 文件
	 * @return 新文件名称
	 */
	public static String increaseFileName(String filePath) {
		String fileParent = getFileParentAbsPath(filePath);
		String fileName = getFileName(filePath);

		int extentionIndex = fileName.lastIndexOf(".");

		String fileNameWithoutExt;

		String fileExt;
		if(extentionIndex != -1){
			fileNameWithoutExt = fileName.substring(0, extentionIndex);
			fileExt = fileName.substring(extentionIndex, fileName.length());
		}else{
			fileNameWithoutExt = fileName;
			fileExt = "";
		}

		int leftParent = fileNameWithoutExt.lastIndexOf("(");
		int rightParent = fileNameWithoutExt.lastIndexOf(")");

		int fileNumber = 1;

		// A number is taken only from a parenthesised part at the very end of the base name.
		// "/sd/a(2).txt" gives base "a(2)", number 3 and the result "/sd/a(3).txt". For "a(x).txt"
		// the parse fails, so the number stays 1 and the base stays "a(x)", giving "a(x)(1).txt".
		if(leftParent != -1 && rightParent != -1 && leftParent < rightParent &&
				rightParent == fileNameWithoutExt.length() - 1){
			String fileNumberText = fileNameWithoutExt.substring(leftParent + 1, rightParent);
			try{
				fileNumber = Integer.parseInt(fileNumberText) + 1;
				fileNameWithoutExt = fileNameWithoutExt.substring(0, leftParent);
			}catch(Exception e){
			}
		}
		// The parent is "" when the path has no separator, so "a.txt" becomes "a(1).txt".
		String parentPrefix = TextUtils.isEmpty(fileParent) && !filePath.startsWith(File.separator) ? "" : fileParent + File.separator;
		// For "/a.txt" the parent is "", but the path starts with a separator, so the prefix is
		// "/" and the result is "/a(1).txt".
		String resultFileName = parentPrefix + fileNameWithoutExt + "(" + String.valueOf(fileNumber) + ")" + fileExt;
		return resultFileName;
	}

	/**
	 * 检查文件名称是否相等，对于格式为文件名(编号).扩展名，只要文件名一致就返回true<BR/>
	 * 如filename.txt，filename(1).txt比较返回true，但是filename.txt和fileName。txt返回false
	 */
	public static boolean compareFileName(String a, String b) {
		String extA = getFileExtensionName(a);
		String extB = getFileExtensionName(b);

		// The split drops any run of "(digits)" groups before each dot. So "filename(1).txt" and
		// "filename.txt" both give "filename" first and compare equal when their extensions match.
		// Names without a dot are compared whole.
		String[] aArrays = a.split("(\\(\\d*\\))*\\.");
		String[] bArrays = b.split("(\\(\\d*\\))*\\.");

		return extA.equals(extB)
		&& aArrays[0] != null
		&& bArrays[0] != null
		&& aArrays[0].equals(bArrays[0]);
	}

	/**
	 * 获取文件大小，以K、M、G为单位，精确到0.1
	 * @param file 文件
	 * @return 文件大小字符串
	 */
	public static String getFileSizeString(File file) {
		long sizeInBytes = file.length();
		return fileSizeToString(sizeInBytes);
	}

	/**
	 * 文件大小转成字符串
	 */
	public static String fileSizeToString(Long sizeInBytes) {
		// The thresholds are 1024, 1024<<10 = 1,048,576 and 1024<<20 = 1,073,741,824 bytes; for
		// example 500 gives "500B" and 1536 gives "1.5K".
		if (sizeInBytes < 1024) {
			return sizeInBytes + "B";
		}
		if (sizeInBytes < (1024 << 10)) {
			return String.format("%.1f", ((double)sizeInBytes)/1024) + "K";
		}
		if (sizeInBytes < (1024 << 20)) {
			return String.format("%.1f", ((double)sizeInBytes)/1024/1024) + "M";
		}

		return String.format("%.1f", ((double)sizeInBytes)/1024/1024/1024) + "G";
	}

	/**
	 * 文件大小字符串转成文件大小
	 * @param sizeStr 文件大小的字符串可以用B、K、M、G做单位
	 */
	public static long fileSizeStringToLength(String sizeStr) {
		// The number before the unit must be an integer for Long.valueOf. So "2K" gives 2048, and
		// a plain "300" with no unit is read as bytes.
		int length = sizeStr.length();

		if (sizeStr.endsWith("G")) {
			return Long.valueOf(sizeStr.substring(0, length-1)) * 1024 * 1024 * 1024;
		} else if (sizeStr.endsWith("M")) {
			return Long.valueOf(sizeStr.substring(0, length-1)) * 1024 * 1024;
		} else if (sizeStr.endsWith("K")) {
			return Long.valueOf(sizeStr.substring(0, length-1)) * 1024;
		} else if (sizeStr.endsWith("B")) {
			return Long.valueOf(sizeStr.substring(0, length-1));
		} else {
			return Long.valueOf(sizeStr);
		}
	}

	/**
	 * 创建空文件
	 * @param filePath 文件路径
	 * @param size 大小
	 */
	public static File createEmptyFile(String filePath, long size) {
		FileOutputStream fileOutputStream = null;

		try {
			File file = new File(filePath);
			file.createNewFile();

			fileOutputStream = new FileOutputStream(file);
			// Whole 10 MiB blocks are written first, then the remainder.
			byte[] buffer = new byte[10*1024*1024];

			/* 写入数据 */
			for (int i = 0; i < size/10/1024/1024; i++) {
				// size/10/1024/1024 counts the whole buffers to write: for 25 MiB, two full
				// buffers are written here and the 5 MiB remainder below. A size of 0 writes
				// nothing.
				fileOutputStream.write(buffer);
			}
			fileOutputStream.write(buffer, 0, (int) (size % buffer.length));

			/* 同步至存储介质 */
			fileOutputStream.getFD().sync();

			return file;

		} catch (IOException e) {
			/* 日志记录                   */
			/* 创建失败，直接返回null即可 */
			CommonUtils.logException(e);

			// Any IOException, including a failure to create or open the file, is logged and gives
			// null; the stream is closed in finally either way.
			return null;

		} finally {
			closeQuietly(fileOutputStream);
		}
	}
}
