/*
 * Builds a tree of FileListResult, FolderInfo and FileInfo objects from a SAX stream of search
 * results. Start tags create objects and link them into the tree. End tags copy the text in the
 * inherited textBuffer into whichever folder or file is current, as chosen by the inFolder flag. A
 * stack of enclosing lists lets a folder's nested fileList become its children and then hands
 * control back to the outer list. For example, a folder with id 5 whose fileList holds a file with
 * id 9 yields searchResult.folders[0].id = 5 and folders[0].children.fileList[0].id = 9.
 */
package com.cn21.sdk.parser;

import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.FileListResult;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.ThumbnailUrls;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileListParser2 extends ElementHandler{
	public FileListParser2() {
	}

	/**
	 * Root of the tree, created when searchFileList starts; it stays null if that element never
	 * appears.
	 */
	public FileListResult searchResult = null;

	/**
	 * The list that newly started folder and file elements are added to.
	 */
	public FileListResult currentList = null;
	
	private FolderInfo currentFolder = null;
	private FileInfo currentFile = null;
	private ThumbnailUrls currentIcon = null;
	/**
	 * Holds the lists that were current before each open fileList, so that closing a fileList
	 * restores the outer list.
	 */
	private final ArrayDeque<FileListResult> enclosingLists = new ArrayDeque<FileListResult>();

	// whether the values being read belong to a folder or to a file
	private boolean inFolder = true;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		// Must come first, because every later folder or file is added to currentList, which
		// begins as null.
		if (localName.equalsIgnoreCase("searchFileList")) {
			searchResult = new FileListResult();
			currentList = searchResult;
		} else if (localName.equalsIgnoreCase("fileList")) {
			// ArrayDeque rejects a null push, so a fileList only works after a list has been set
			// up.
			enclosingLists.push(currentList);
			currentList = new FileListResult();
			// Attaches the nested list to the most recently started folder, which therefore must
			// exist.
			currentFolder.children = currentList;
		} else if (localName.equalsIgnoreCase("folder")) {
			// From here until a file starts, value elements such as id and name go to this folder.
			inFolder = true;
			currentFolder = new FolderInfo();
			currentList.folders.add(currentFolder);
		} else if (localName.equalsIgnoreCase("file")) {
			inFolder = false;
			currentFile = new FileInfo();
			currentList.fileList.add(currentFile);
		} else if (localName.equalsIgnoreCase("icon")) {
			currentIcon = new ThumbnailUrls();
			// Icon URL elements that follow fill currentIcon, which is linked to the folder or the
			// file according to inFolder.
			if (inFolder) {
				currentFolder.icon = currentIcon;
			} else {
				currentFile.icon = currentIcon;
			}
		}
	}

	@Override
	public void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.handleEndElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("id")) {
			if (inFolder) {
				// Long.valueOf throws NumberFormatException if the trimmed text is not a number.
				currentFolder.id = Long.valueOf(textBuffer.toString().trim());
			} else {
				currentFile.id = Long.valueOf(textBuffer.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("parentId")) {
			if (inFolder) {
				currentFolder.parentFolderId = Long.valueOf(textBuffer.toString().trim());
			} else {
				currentFile.parentFolderId = Long.valueOf(textBuffer.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("name")) {
			if (inFolder) {
				currentFolder.name = textBuffer.toString().trim();
			} else if (currentFile.name == null){
				currentFile.name = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("createDate")) {
			if (inFolder) {
				currentFolder.createDate = textBuffer.toString().trim();
			} else {
				currentFile.createDate = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("rev")) {
			if (inFolder) {
				currentFolder.rev = Long.valueOf(textBuffer.toString().trim());
			} else {
				currentFile.rev = Long.valueOf(textBuffer.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("fileCount")) {
			// fileCount is ignored
		} else if (localName.equalsIgnoreCase("size")) {
			// Both size and md5 ignore inFolder and always write to currentFile.
			currentFile.size = Long.valueOf(textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase("md5")) {
			currentFile.md5 = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("smallUrl")) {
			// URL elements that appear before any icon element are dropped instead of failing.
			if (currentIcon != null) {
				currentIcon.smallUrl = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("mediumUrl")) {
			if (currentIcon != null) {
				currentIcon.mediumUrl = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("largeUrl")) {
			if (currentIcon != null) {
				currentIcon.largeUrl = textBuffer.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("max600")) {
			if (currentIcon != null) {
				currentIcon.max600Url = textBuffer.toString().trim();
			}
		}else if (localName.equalsIgnoreCase("fileList")){
			// Resets the flag so that any values after the nested list go to currentFolder again;
			// the pop is guarded so that an unmatched end tag does not throw
			// NoSuchElementException.
			inFolder = true;
			if (!enclosingLists.isEmpty()) {
				currentList = enclosingLists.pop();
			}
		}
	}

}
