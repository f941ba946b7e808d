/*
 * Fills a single FolderInfo from a SAX stream. An icon start tag creates its ThumbnailUrls, and
 * end tags copy the trimmed text from the inherited textBuffer into the matching field.
 */
package com.cn21.sdk.parser;

import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.ThumbnailUrls;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FolderDetailParser extends ElementHandler {
	
	/**
	 * Created up front so that callers always get an object, even when it has no fields set.
	 */
	public FolderInfo folder = new FolderInfo();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		// The URL elements write to folder.icon without a null check, so they need a preceding
		// icon element.
		if (localName.equalsIgnoreCase("icon")) {
			ThumbnailUrls thumbnails = new ThumbnailUrls();
			folder.icon = thumbnails;
		}
	}

	@Override
	public void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.handleEndElement(uri, localName, qName);
		// Tag names are matched case-insensitively, so "Rev" also matches "rev". Long.valueOf
		// throws NumberFormatException on text that is not numeric.
		if (localName.equalsIgnoreCase("id")){
			folder.id = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("name")){
			folder.name = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("createDate")){
			folder.createDate = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("lastOpTime")){
			folder.lastOpTime = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("Rev")){
			folder.rev = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("path")){
			folder.path = textBuffer.toString().trim();
		}else if (localName.equalsIgnoreCase("smallUrl")){
			folder.icon.smallUrl = textBuffer.toString().trim();	
		}else if (localName.equalsIgnoreCase("mediumUrl")){
			folder.icon.mediumUrl = textBuffer.toString().trim();
		}else if (localName.equalsIgnoreCase("largeUrl")){
			folder.icon.largeUrl = textBuffer.toString().trim();
		}else if (localName.equalsIgnoreCase("max600")){
			folder.icon.max600Url = textBuffer.toString().trim();
		}
	}
}
