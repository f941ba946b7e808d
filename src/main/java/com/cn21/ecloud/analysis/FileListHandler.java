/*
 * Parses a file-listing XML document into a tree of FileList objects, where a fileList nested in a
 * folder becomes that folder's own list. Start tags create folders, files and media attributes and
 * add them to whichever list is current. End tags copy trimmed textBuffer text into the latest
 * folder or file, chosen by entryType. A closing fileList moves the cursor back to the parent
 * list. When the document ends, the preview URLs of the top-level files are rebuilt from their
 * ids.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileListHandler extends BaseXmlHandler {
	
	// 0 = file, 1 = folder, 2 = media attribute
	private int entryType = 0;
	
	/**
	 * The root list, created in startDocument. A caller reads the parse result from this field.
	 */
	public FileList fileList = null;
	
	/**
	 * The list that new folders and files are added to. It moves down on a nested fileList start
	 * tag and back up on its end tag.
	 */
	public FileList currentFileList = null;
	
	private Folder folder = null;
	
	private File file = null;
	
	private File.MediaAttr currentMediaAttr = null;
	
	/**
	 * The outermost fileList element maps to the root made in startDocument, so only later
	 * fileList elements create nested lists.
	 */
	private boolean firstList = true;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		fileList = new FileList();
		currentFileList = fileList;
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if ("fileList".equalsIgnoreCase(localName)) {
			FileList fl = new FileList();
			// A nested list is linked to its parent and attached to the most recently opened
			// folder, which must exist by then.
			if (!firstList) {
				fl.parentFileList = currentFileList;
				currentFileList = fl;
				folder.fileList = currentFileList;
			} 
			firstList = false;
		} else if ("folder".equalsIgnoreCase(localName)) {
			entryType = 1;
			folder = new Folder();
			currentFileList.folderList.add(folder);
		} else if ("file".equalsIgnoreCase(localName)) {
			entryType = 0;
			file = new File();
			currentFileList.fileList.add(file);
		} else if("mediaAttr".equalsIgnoreCase(localName)){
			entryType = 2;
			// A media attribute always belongs to the most recently opened file. No end tag resets
			// entryType: it changes only when a file, folder or mediaAttr element starts.
			this.currentMediaAttr = this.file.new MediaAttr();
			this.file.mediaAttrs.add(this.currentMediaAttr);
		}
	}
	
	@Override
	public void onEndElement(String uri, String localName, String name)
			throws SAXException {
		super.onEndElement(uri, localName, name);
		if ("lastRev".equalsIgnoreCase(localName)) {
			currentFileList.lastRev = textBuffer.toString().trim();
		} else if ("id".equalsIgnoreCase(localName)) {			
			// Only folder context goes to the folder. Both file and media-attribute contexts (0
			// and 2) write the id to the current file.
			if (entryType == 1) {
				folder.id = Long.valueOf(textBuffer.toString().trim());
			} else { // file
				file.id = Long.valueOf(textBuffer.toString().trim());
			}
		} else if ("name".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.name = textBuffer.toString().trim();
			} else if(entryType == 0){
				file.name = textBuffer.toString().trim();
			} else {
				this.currentMediaAttr.name = textBuffer.toString().trim();
			}
		} else if ("starLabel".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.starLabel = Integer.valueOf(textBuffer.toString().trim());
			} else { // file
				file.starLabel = Integer.valueOf(textBuffer.toString().trim());
			}	
		} else if ("path".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.path = textBuffer.toString().trim();
			} else { // file
				file.path = textBuffer.toString().trim();
			}	
		} else if ("createDate".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.createDate = textBuffer.toString().trim();
			} else { // file
				file.createDate = textBuffer.toString().trim();
			}	
		} else if ("lastOpTime".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.lastOpTime = textBuffer.toString().trim();
			} else { // file
				file.lastOpTime = textBuffer.toString().trim();
			}	
		} else if ("rev".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.rev = textBuffer.toString().trim();
			} else { // file
				file.rev = textBuffer.toString().trim();
			}	
		} else if ("largeUrl".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.largeUrl = textBuffer.toString().trim();
			} else { // file
				file.largeUrl = textBuffer.toString().trim();
			}	
		} else if ("mediumUrl".equalsIgnoreCase(localName)) {
			if (entryType == 1) {
				folder.mediumUrl = textBuffer.toString().trim();
			} else { // file
				file.mediumUrl = textBuffer.toString().trim();
			}
		} else if ("smallUrl".equalsIgnoreCase(localName)) {
			// Folders have no small or max600 URL fields here, so these tags are dropped in folder
			// context.
			if (entryType != 1) { // file
				file.smallUrl = textBuffer.toString().trim();
			}	
		} else if ("max600".equalsIgnoreCase(localName)) {
			if (entryType != 1) { // file
				file.sixHundredMax = textBuffer.toString().trim();
			}	
		} else if ("size".equalsIgnoreCase(localName)) {
			// The size and md5 tags always go to the latest file, whatever the entryType.
			file.size = Long.valueOf(textBuffer.toString().trim());
		} else if ("md5".equalsIgnoreCase(localName)) {
			file.md5 = textBuffer.toString().trim();
		} else if ("count".equalsIgnoreCase(localName)) {			
			// The count tag always sets the root list's count, even when it appears inside a
			// nested list.
			fileList.count = Integer.valueOf(textBuffer.toString().trim());
		} else if ("fileList".equalsIgnoreCase(localName)) {
			// Pops back to the parent list, which undoes the push made when the nested fileList
			// started.
			currentFileList = currentFileList.parentFileList;
		} 
		else if ("streamKind".equalsIgnoreCase(localName)) {
			this.currentMediaAttr.streamKind = textBuffer.toString().trim();
		} else if ("value".equalsIgnoreCase(localName)) {
			this.currentMediaAttr.value = textBuffer.toString().trim();
		}
		else if("mediaType".equalsIgnoreCase(localName)){
			this.file.type = Integer.valueOf(textBuffer.toString().trim());
		} 
		else if("groupSpaceId".equalsIgnoreCase(localName)){
			// The groupSpaceId tag always targets the latest folder, whatever the entryType.
			this.folder.groupSpaceId = Long.valueOf(textBuffer.toString().trim());
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Only files in the root list are rewritten. Files in nested folder lists, and all
		// folders, keep the URLs parsed from the XML. For example, a root file with id 7 gets the
		// 240_240 URL as its small and medium URL, and the 1024_1024 URL as its large and max600
		// URL.
		for(File file : fileList.fileList){
			if (file == null || file.id == 0) {
				continue;
			}
			file.smallUrl = CommonUtils.buildImagePreviewUrl(file.id, "240_240");
			file.mediumUrl = file.smallUrl;
			file.largeUrl = CommonUtils.buildImagePreviewUrl(file.id, "1024_1024");
			file.sixHundredMax = file.largeUrl;
		}
	}
}
