/*
 * Builds a FileList tree from search-result XML. startElement creates the root list, nested lists,
 * folders, files and media attributes, and links each one into the list currently open.
 * onEndElement copies the trimmed text in textBuffer into whichever object currentType selects.
 * endDocument then rebuilds the thumbnail URLs of the top-level files. currentList works as a
 * stack through parentFileList links, and folder, file and currentMediaAttr hold the most recently
 * opened element of each kind, so searchFileList must open first and nested fileList or mediaAttr
 * elements must come after a folder or file.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileListParser extends BaseXmlHandler{
	/**
	 * Set only when a folder, file or mediaAttr opens and never reset on close, so text-bearing
	 * tags keep writing to the last opened kind until another of these opens.
	 */
	private int currentType = 0;// 0 是 文件 1是文件夹 2是文件属性
	/**
	 * Root of the result, read by callers after parsing; it stays null until a searchFileList
	 * element is seen.
	 */
	public FileList fileList = null;
	/**
	 * Target list for newly opened folders and files; it moves down on each fileList start and
	 * back up on each fileList end.
	 */
	private FileList currentList = null;
	private Folder folder = null;
	private File file = null;
	private File.MediaAttr currentMediaAttr = null;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if("searchFileList".equalsIgnoreCase(localName)){
			// Setting both fields makes top-level items land in the root, and count is always
			// written to the root.
			currentList = fileList = new FileList();
		}else if("fileList".equalsIgnoreCase(localName)){
			// Pushes a nested level: the parent link lets the matching end tag return to the
			// enclosing list.
			FileList temp =new FileList();
			temp.parentFileList = currentList;
			currentList = temp;
			// The nested list is attached to the most recently opened folder, so a fileList
			// element requires an earlier folder element.
			folder.fileList = currentList;
		}else if("folder".equalsIgnoreCase(localName)){
			currentType = 1;
			folder = new Folder();
			currentList.folderList.add(folder);
		}else if("file".equalsIgnoreCase(localName)){
			currentType = 0;
			file = new File();
			currentList.fileList.add(file);
		}else if("mediaAttr".equalsIgnoreCase(localName)){
			currentType = 2;
			// MediaAttr is an inner class and needs the current File as its enclosing instance, so
			// a file must have been opened first.
			currentMediaAttr = file.new MediaAttr();
			file.mediaAttrs.add(currentMediaAttr);
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		if("count".equalsIgnoreCase(localName)){
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text, and the
			// same holds for every numeric field below.
			fileList.count = Integer.valueOf(textBuffer.toString().trim());
		}else if("id".equalsIgnoreCase(localName)){
			// Any type other than 1, including 2 inside a mediaAttr, sends the id to the current
			// file.
			if(1 == currentType){
				folder.id = Long.valueOf(textBuffer.toString().trim());
			}else{
				file.id = Long.valueOf(textBuffer.toString().trim());
			}
		}else if("parentId".equalsIgnoreCase(localName)){
			// parentId is always stored on the folder, whatever currentType is.
			folder.parentId = Long.valueOf(textBuffer.toString().trim());
		}else if("name".equalsIgnoreCase(localName)){
			if(1 == currentType)
				folder.name = textBuffer.toString().trim();
			else if(0 == currentType)
				file.name = textBuffer.toString().trim();
			else{
				// Type 2 sends name to the media attribute, so a name inside a mediaAttr does not
				// overwrite the file's name.
				currentMediaAttr.name = textBuffer.toString().trim();
			}
		}else if ("createDate".equalsIgnoreCase(localName)) {
			if (1 == currentType)
				folder.createDate = textBuffer.toString().trim();
			else
				file.createDate = textBuffer.toString().trim();
		}else if("lastOpTime".equalsIgnoreCase(localName)){
			if(1 == currentType)
				folder.lastOpTime = textBuffer.toString().trim();
			else 
				file.lastOpTime = textBuffer.toString().trim();
		}else if("smallUrl".equalsIgnoreCase(localName)){
			if (1 == currentType)
				folder.smallUrl = textBuffer.toString().trim();
			else
				file.smallUrl = textBuffer.toString().trim();
		}else if("mediumUrl".equalsIgnoreCase(localName)){
			if (1 == currentType)
				folder.mediumUrl = textBuffer.toString().trim();
			else
				file.mediumUrl = textBuffer.toString().trim();
		}else if("largeUrl".equalsIgnoreCase(localName)){
			if (1 == currentType)
				folder.largeUrl = textBuffer.toString().trim();
			else
				file.largeUrl = textBuffer.toString().trim();
		}else if("max600".equalsIgnoreCase(localName)){
			// The same tag fills differently named fields: xlargeUrl on a folder and sixHundredMax
			// on a file.
			if (1 == currentType)
				folder.xlargeUrl = textBuffer.toString().trim();
			else
				file.sixHundredMax = textBuffer.toString().trim();
		}else if("rev".equalsIgnoreCase(localName)){
			if (1 == currentType)
				folder.rev = textBuffer.toString().trim();
			else
				file.rev = textBuffer.toString().trim();
		}else if ("fileCount".equalsIgnoreCase(localName)) {
			// fileCount, like parentId, is folder-only.
			folder.fileCount = Integer.valueOf(textBuffer.toString().trim());
		}else if("fileList".equalsIgnoreCase(localName)){
			// Pops one level, so for example a file after a nested list closes is added to the
			// enclosing list rather than the folder's list.
			currentList = currentList.parentFileList;
		}else if("size".equalsIgnoreCase(localName)){
			// size, md5 and mediaType always target the current file.
			file.size = Long.valueOf(textBuffer.toString().trim());
		}else if("starLabel".equalsIgnoreCase(localName)){
			if (1 == currentType)
				folder.starLabel = Integer.valueOf(textBuffer.toString().trim());
			else
				file.starLabel = Integer.valueOf(textBuffer.toString().trim());
		}else if("md5".equalsIgnoreCase(localName)){
			file.md5 = textBuffer.toString().trim();
		}else if("mediaType".equalsIgnoreCase(localName)){
			file.type = Integer.valueOf(textBuffer.toString().trim());
		}else if("streamKind".equalsIgnoreCase(localName)){
			// streamKind and value always target the current media attribute.
			currentMediaAttr.streamKind = textBuffer.toString().trim();
		}else if("value".equalsIgnoreCase(localName)){
			currentMediaAttr.value = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Runs after the whole tree is built, so it sees final id values.
		super.endDocument();
		
		// 根据文件id重新生成缩略图地址
		for (File file : fileList.fileList) {
			// Files with id 0 keep their parsed URLs. For id 42, small and medium both get
			// buildImagePreviewUrl(42, "240_240"), while large and sixHundredMax get the
			// "1024_1024" form.
			if (file != null && file.id != 0) {
				// 240_240
				file.smallUrl = CommonUtils.buildImagePreviewUrl(file.id, "240_240");
				file.mediumUrl = file.smallUrl;
				// 1024_1024
				file.largeUrl = CommonUtils.buildImagePreviewUrl(file.id, "1024_1024");
				file.sixHundredMax = file.largeUrl;
			}
		}
	}
}
