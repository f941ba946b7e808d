/*
 * Parses one file description from SAX events into a File object. Opening a file element creates
 * the object. Closing each recognised child element converts its trimmed text and stores it in a
 * matching field. Callers read currentFile after parsing.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 文件信息解析器.
 */
public class FileHandler extends BaseXmlHandler
{
	public File currentFile;
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		// A later file element replaces currentFile, so when there are several file entries only
		// the last one is returned.
		if (localName.equalsIgnoreCase("file")) {
			currentFile = new File();
		}
	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		// Every branch writes to currentFile, so child tags must follow an opening file tag.
		// Numeric fields use Long.valueOf or Integer.valueOf, which throw NumberFormatException
		// when the text is empty or not a number and so abort the parse.
		if (localName.equalsIgnoreCase("id")) {
			currentFile.id = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("parentId")){
			currentFile.parentFolderId = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("name")){
			currentFile.name = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("size")){
			currentFile.size = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("md5")){
			currentFile.md5 = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("createDate")){
			currentFile.createDate = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("lastOpTime")){
			currentFile.lastOpTime = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("rev")){
			currentFile.rev = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("mediaType")){
			currentFile.mediaType = Integer.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("fileDownloadUrl")){
			currentFile.fileDownloadUrl = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("path")){
			currentFile.path = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("smallUrl")){
			currentFile.smallUrl = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("largeUrl")){
			currentFile.largeUrl = textBuffer.toString().trim();
		}
	}
}
