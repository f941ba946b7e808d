/*
 * Rebuilds a possibly nested folder tree from a SAX listing. fileListStack holds the FolderListing
 * being filled, and folderStack holds the FolderInfo whose contents may nest inside it.
 * startElement pushes and links new objects, endElement pops them, and onEndElement fills fields
 * on whatever the stacks and inFile point to. The first fileList becomes rootFileList, and lastRev
 * is taken from wherever it appears in the document.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.bean.FolderListing;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 文件列表解析器, 支持嵌套的文件夹列表.
 */
public class FileListHandler2 extends BaseXmlHandler
{
	public FolderListing rootFileList = null;
	public Long lastRev = null;
	
	/**
	 * The innermost open fileList is on top, and new folders and files are appended to it.
	 */
	Stack<FolderListing> fileListStack = new Stack<FolderListing>();
	Stack<FolderInfo> folderStack = new Stack<FolderInfo>();
	
	private File currentFile = null;
	
	// 当前解析的是文件(true)还是文件夹(false)
	private boolean inFile;
	
	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
	}
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		if(localName.equalsIgnoreCase("fileList"))
		{
			FolderListing fl = new FolderListing();
			fileListStack.push(fl);
			
			// Only the outermost fileList is kept as the root; nested listings are reached through
			// FolderInfo.folderListing.
			if(rootFileList == null)
				rootFileList = fl;
			
			// A fileList opened while a folder is open becomes that folder's contents, which is
			// how the nesting is built.
			if (!folderStack.empty())
				folderStack.peek().folderListing = fl;
			
		}else if(localName.equalsIgnoreCase("folder")){
			inFile = false;
			FolderInfo fi = new FolderInfo();
			folderStack.push(fi);
			
			// Folders or files that appear outside any fileList are created but not attached to
			// the tree.
			if (!fileListStack.empty())
				fileListStack.peek().folders.add(fi);
		}else if(localName.equalsIgnoreCase("file")){
			inFile = true;
			currentFile = new File();
			if (!fileListStack.empty()) {
				fileListStack.peek().fileList.add(currentFile);
			}
			
		}
	}
	
	@Override
	public void endElement(String url, String localName, String qName) throws SAXException
	{
		super.endElement(url, localName, qName);
		if(localName.equalsIgnoreCase("fileList"))
		{
			// These pops must match the pushes in startElement. An unbalanced document would pop
			// the wrong level or throw EmptyStackException.
			fileListStack.pop();
		}else if(localName.equalsIgnoreCase("folder")){
			folderStack.pop();
		}
	}
	
	@Override
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("lastRev"))
		{	
			lastRev = Long.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("id"))
		{
			if(!inFile){
				folderStack.peek().id = Long.valueOf(textBuffer.toString().trim());
			}else{
				currentFile.id =  Long.valueOf(textBuffer.toString().trim());
			}
		}
		else if(localName.equalsIgnoreCase("parentId"))
		{
			if(!inFile){
				folderStack.peek().parentFolderId =  Long.valueOf(textBuffer.toString().trim());
			}else{
				currentFile.parentFolderId =  Long.valueOf(textBuffer.toString().trim());
			}
		}
		else if(localName.equalsIgnoreCase("name"))
		{
			if(!inFile){
				folderStack.peek().name = textBuffer.toString().trim();
			}else{
				currentFile.name = textBuffer.toString().trim();
			}
		}
		else if(localName.equalsIgnoreCase("createDate"))
		{
			if(!inFile){
				folderStack.peek().createDate = textBuffer.toString().trim();
			}else{
				currentFile.createDate = textBuffer.toString().trim();
			}
		}
		else if(localName.equalsIgnoreCase("lastOpTime"))
		{
			if(!inFile){
				folderStack.peek().lastOpTime = textBuffer.toString().trim();
			}else{
				currentFile.lastOpTime = textBuffer.toString().trim();
			}
		}
		else if(localName.equalsIgnoreCase("rev"))
		{
			if(!inFile){
				folderStack.peek().rev =  Long.valueOf(textBuffer.toString().trim());
			}else{
				currentFile.rev =  Long.valueOf(textBuffer.toString().trim());
			}
		}
		else if(localName.equalsIgnoreCase("smallUrl"))
		{
			// Thumbnail URLs apply only to files and are ignored inside a folder.
			if(inFile){
				currentFile.smallUrl = textBuffer.toString().trim();
			}
		}
		else if(localName.equalsIgnoreCase("largeUrl"))
		{
			if(inFile){
				currentFile.largeUrl = textBuffer.toString().trim();
			}
		}
		
		else if(localName.equalsIgnoreCase("size"))
		{
			// size, md5, mediaType, favoriteLabel and orientation write to currentFile without
			// checking inFile, so they rely on a file element having opened earlier in the
			// document.
			currentFile.size = Long.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("md5"))
		{
			currentFile.md5 = textBuffer.toString().trim();
		}
		else if(localName.equalsIgnoreCase("count"))
		{
			// count is stored on the innermost open fileList, or on the root listing outside any.
			FolderListing target = fileListStack.empty() ? rootFileList : fileListStack.peek();
			target.count = Integer.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("fileList")){
			
		}
		else if(localName.equalsIgnoreCase("mediaType")){
			currentFile.mediaType = Integer.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("favoriteLabel")){
			currentFile.favoriteLabel = Integer.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("orientation")){
			currentFile.orientation = Integer.valueOf(textBuffer.toString().trim());
		}
	}
}
