/*
 * Builds a tree of FileList, Folder and File beans from SAX events. startElement creates a bean
 * for each fileList, folder or file element and links it to the innermost open list or folder,
 * which it finds through two stacks; endElement pops those stacks so later siblings attach to the
 * right parent. parseElement copies the trimmed text of the inherited buf into the current file or
 * the innermost folder, choosing between them by parsingFile. The first fileList opened becomes
 * _fileList, the root that callers read, and lastRev is set when a lastRev element appears.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileList;
import com.cn21.sdk.family.netapi.bean.Folder;

import java.util.Stack;

import org.xml.sax.Attributes;

public class FileListAnalysis extends ErrorAnalysis {

	/**
	 * Root of the tree: only the first fileList opened is stored here, and nested lists reach it
	 * through their folders.
	 */
	public FileList _fileList = null;
	/**
	 * Stays null unless a lastRev element is parsed.
	 */
	public Long lastRev = null;

	/**
	 * Decides whether shared tags such as id, name and rev go to the current file or the innermost
	 * folder. It is set when a folder or file element opens and cleared when a file element closes.
	 */
	private boolean parsingFile;

	/**
	 * The top of fileListStack is the list that receives new folders and files; the top of
	 * folderStack receives folder tags and any nested fileList.
	 */
	Stack<FileList> fileListStack = new Stack<FileList>();
	Stack<Folder> folderStack = new Stack<Folder>();

	public FileListAnalysis() {
		super();
	}

	@Override
	public void startDocument() {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("fileList")) {
			FileList fileList = new FileList();
			fileListStack.push(fileList);

			// For fileList, folder, fileList, the outer list becomes the root and the inner one
			// becomes that folder's fileList.
			if (_fileList == null) {
				_fileList = fileList;
			}

			// A fileList opened with no folder open is attached to nothing, so only the root is
			// reachable that way.
			if (!this.folderStack.empty()) {
				this.folderStack.peek().fileList = fileList;
			}
		} else if (localName.equalsIgnoreCase("folder")) {
			// Clearing the flag here sends the new folder's id, name and rev to the folder rather
			// than to the last file.
			this.parsingFile = false;
			Folder folder = new Folder();
			folderStack.push(folder);

			if (!this.fileListStack.empty()) {
				this.fileListStack.peek().folderList.add(folder);
			}
		} else if (localName.equalsIgnoreCase("file")) {
			this.parsingFile = true;
			// Each file gets a new object; the previous one stays in the list it was added to.
			_file = new File();

			// A file opened outside any fileList is still tracked in _file for its tags but is
			// added to no list.
			if (!this.fileListStack.empty()) {
				this.fileListStack.peek().fileList.add(_file);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		super.endElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("fileList")) {
			// Popping makes later folders and files go to the enclosing list again.
			fileListStack.pop();
		} else if (localName.equalsIgnoreCase("folder")) {
			folderStack.pop();
		} else if (localName.equalsIgnoreCase("file")) {
			// After a file closes, shared tags such as rev go to the innermost folder until the
			// next file opens.
			this.parsingFile = false;
		}
	}

	/**
	 * The file whose tags are being read; null until the first file element opens.
	 */
	private File _file = null;

	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);

		if (localName.equalsIgnoreCase("lastRev")) {
			// Long.valueOf throws NumberFormatException if the trimmed text is not a whole number.
			this.lastRev = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("id")) {// folder id,file id
			// A folder tag needs a folder on the stack; peek on an empty Stack throws
			// EmptyStackException.
			if (!this.parsingFile) {
				folderStack.peek().id = Long
						.valueOf(buf.toString().trim());
			} else {
				_file.id = Long.valueOf(buf.toString().trim());
			}

		} else if (localName.equalsIgnoreCase("parentId")) {
			if (!this.parsingFile) {
				folderStack.peek().parentFolderId = Long
						.valueOf(buf.toString().trim());
			} else {
				_file.parentFolderId = Long.valueOf(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("name")) {
			if (!this.parsingFile) {
				folderStack.peek().name = buf.toString().trim();
			} else {
				_file.name = buf.toString().trim();
			}

		} else if (localName.equalsIgnoreCase("createDate")) {
			if (!this.parsingFile) {
				folderStack.peek().createDate = buf.toString().trim();
			} else {
				_file.createDate = buf.toString().trim();
			}

		} else if (localName.equalsIgnoreCase("lastOpTime")) {
			if (!this.parsingFile) {
				folderStack.peek().lastOpTime = buf.toString().trim();
			} else {
				_file.lastOpTime = buf.toString().trim();
			}

		} else if (localName.equalsIgnoreCase("rev")) {
			if (!this.parsingFile) {
				folderStack.peek().rev = Long
						.valueOf(buf.toString().trim());
			} else {
				_file.rev = Long.valueOf(buf.toString().trim());
			}

		} else if (localName.equalsIgnoreCase("smallUrl")) {
			// smallUrl and largeUrl are kept only for files; inside a folder they are dropped.
			if (parsingFile) {
				_file.smallUrl = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("largeUrl")) {
			if (parsingFile) {
				_file.largeUrl = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("size")) {
			// size, md5, mediaType, favoriteLabel and orientation ignore parsingFile and always go
			// to the latest file, so a file must have been opened before them.
			_file.size = Long.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("md5")) {
			_file.md5 = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("count")) {
			// Count goes to the innermost open list, or to the outermost list when none is open.
			(fileListStack.empty() ? _fileList : fileListStack.peek()).count = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("fileList")) {
			// closing fileList element carries no value of its own
		} else if (localName.equalsIgnoreCase("mediaType")) {
			_file.mediaType = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("favoriteLabel")) {
			_file.favoriteLabel = Integer.valueOf(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("orientation")) {
			_file.orientation = Integer.valueOf(buf.toString().trim());
		}
	}
}
