/*
 * Represents one level of a folder tree, holding that level's folders and files plus
 * parentFileList, which FileListParser uses as a stack link back to the enclosing level.
 */
package com.cn21.ecloud.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int count;
	public FileList parentFileList;
	public List<Folder> folderList = new ArrayList<Folder>();
	public List<File> fileList = new ArrayList<File>();
	public long role;
	public String lastRev;
}
