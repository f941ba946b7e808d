/*
 * Holds one listing level: its sub-folders, its files and a count.
 */
package com.cn21.sdk.model;

import java.util.ArrayList;

public class FileListResult {
	public int count;
	/**
	 * Both lists start empty; FileListParser2 appends to them in document order.
	 */
	public ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
	public ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
}
