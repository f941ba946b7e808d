/*
 * Fills a single FolderInfo from SAX events. The object exists from construction, so no opening
 * tag is needed, and every matching element anywhere in the document overwrites its field.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FolderInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 文件夹信息解析器.
 */
public class FolderHandler extends BaseXmlHandler
{
	public FolderInfo folder = new FolderInfo();
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		// Matching ignores case, so "Rev" also matches rev. id, parentId and Rev are parsed with
		// Long.valueOf and throw NumberFormatException on empty or non-numeric text.
		if (localName.equalsIgnoreCase("id")) {
			folder.id = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("parentId")){
			folder.parentFolderId = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("name")){
			folder.name = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("createDate")){
			folder.createDate = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("lastOpTime")){
			folder.lastOpTime = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("Rev")){
			folder.rev = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("path")){
			folder.path =  textBuffer.toString().trim();
		}
	}
}
