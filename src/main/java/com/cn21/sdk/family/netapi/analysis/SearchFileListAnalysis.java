/*
 * Builds a FileList tree for search results with one current-list pointer instead of stacks.
 * searchFileList creates the root; a fileList element creates a child list on the latest folder
 * and makes it current; closing a fileList, handled in parseElement, returns to the root.
 * _isForder picks whether shared tags such as id and name go to the latest folder or the latest
 * file.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileList;
import com.cn21.sdk.family.netapi.bean.Folder;

import org.xml.sax.Attributes;

public class SearchFileListAnalysis extends ErrorAnalysis {

	/**
	 * Starts true, so shared tags seen before any file go to the folder.
	 */
	private boolean _isForder = true;
	public FileList _fileList = null;
	/**
	 * The list that receives new folders, files and count; the root or a folder's child list.
	 */
	public FileList _currentFileList = null;

	private Folder _folder = null;
	private File _file = null;

	public SearchFileListAnalysis() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("searchFileList")) {
			_fileList = new FileList();
			_currentFileList = _fileList;
		} else if (localName.equalsIgnoreCase("fileList")) {
			_currentFileList = new FileList();
			// A fileList needs a folder seen before it, since _folder is null until then.
			_folder.fileList = _currentFileList;

		} else if (localName.equalsIgnoreCase("folder")) {
			_isForder = true;
			_folder = new Folder();
			_currentFileList.folderList.add(_folder);

		} else if (localName.equalsIgnoreCase("file")) {
			_isForder = false;
			_file = new File();
			_currentFileList.fileList.add(_file);
		}
	}

	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("count")) {
			// Inside a folder's child list the count goes to that child, not to the root.
			_currentFileList.count = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("id")) {
			if (_isForder) {
				_folder.id = Long.valueOf(buf.toString().trim());
			} else {
				_file.id = Long.valueOf(buf.toString().trim());
			}

		} else if (localName.equalsIgnoreCase("parentId")) {
			if (_isForder) {
				_folder.parentFolderId = Long.valueOf(buf.toString()
						.trim());
			} else {
				_file.parentFolderId = Long.valueOf(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("name")) {
			if (_isForder) {
				_folder.name = buf.toString().trim();
			} else {
				// Only the first name inside a file is kept: for name a then name b, the file
				// keeps a until the next file resets _file.
				if (_file.name == null) {
					_file.name = buf.toString().trim();
				}
			}

		} else if (localName.equalsIgnoreCase("createDate")) {
			if (_isForder) {
				_folder.createDate = buf.toString().trim();
			} else {
				_file.createDate = buf.toString().trim();
			}

		} else if (localName.equalsIgnoreCase("lastOpTime")) {
			if (_isForder) {
				_folder.lastOpTime = buf.toString().trim();
			} else {
				_file.lastOpTime = buf.toString().trim();
			}

		} else if (localName.equalsIgnoreCase("rev")) {
			if (_isForder) {
				_folder.rev = Long.valueOf(buf.toString().trim());
			} else {
				_file.rev = Long.valueOf(buf.toString().trim());
			}

		} else if (localName.equalsIgnoreCase("mediaType")) {
			// These file-only tags ignore _isForder and always go to the latest file.
			_file.mediaType = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("orientation")) {
			_file.orientation = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("favoriteLabel")) {
			_file.favoriteLabel = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("size")) {
			_file.size = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("md5")) {
			_file.md5 = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("smallUrl")) {
			_file.smallUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("largeUrl")) {
			_file.largeUrl = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("fileList")) {
			// When a fileList closes, shared tags go back to the folder and new entries go back to the top-level list.
			_isForder = true;
			_currentFileList = _fileList;
		}
	}
}
