/*
 * Parses a list of shared files into sharedFileList. That list exists from construction, so a
 * response with no entries still yields an empty list. Each beSharedFile start appends a fresh
 * BeSharedFile and makes it current, and onEndElement writes the trimmed text of each known
 * closing element into that entry. endDocument then overwrites the preview URLs of every entry
 * with a non-zero id.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.analysis.bean.BeSharedFileList;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BeSharedFileListHandler extends BaseXmlHandler{

	public BeSharedFileList sharedFileList = new BeSharedFileList();
	
	/**
	 * Field elements are expected only after a beSharedFile has opened, since they are written
	 * into this object.
	 */
	private BeSharedFile currentSharedFile = null;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if("beSharedFile".equalsIgnoreCase(localName)){
			currentSharedFile = new BeSharedFile();
			// Appended at start rather than at close, so the entry is already in the list while
			// its fields are still being filled.
			sharedFileList.besharedfiles.add(currentSharedFile);
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if("id".equalsIgnoreCase(localName)){
			currentSharedFile.id = Long.valueOf(textBuffer.toString().trim());
		}else if("shareId".equalsIgnoreCase(localName)){
			currentSharedFile.shareId = Long.valueOf(textBuffer.toString().trim());
		}else if("account".equalsIgnoreCase(localName)){
			currentSharedFile.account = textBuffer.toString().trim();
		}else if("name".equalsIgnoreCase(localName)){
			currentSharedFile.name = textBuffer.toString().trim();
		}else if("size".equalsIgnoreCase(localName)){
			currentSharedFile.size = Long.valueOf(textBuffer.toString().trim());
		}else if("shareDate".equalsIgnoreCase(localName)){
			currentSharedFile.shareDate = textBuffer.toString().trim();
		}else if("md5".equalsIgnoreCase(localName)){
			currentSharedFile.md5 = textBuffer.toString().trim();
		}else if("smallUrl".equalsIgnoreCase(localName)){
			currentSharedFile.smallUrl = textBuffer.toString().trim();
		} else if("mediumUrl".equalsIgnoreCase(localName)){
			currentSharedFile.mediumUrl = textBuffer.toString().trim();
		}else if("largeUrl".equalsIgnoreCase(localName)){
			currentSharedFile.largeUrl = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		for (BeSharedFile sharedFile : sharedFileList.besharedfiles) {
			// An entry with id 0 keeps the URLs its XML supplied. For id 42, the small and medium
			// URLs come from buildImagePreviewUrl(42, "240_240") and the large URL from
			// buildImagePreviewUrl(42, "1024_1024").
			if (sharedFile != null
					&& sharedFile.id != 0) {
				sharedFile.smallUrl = CommonUtils.buildImagePreviewUrl(sharedFile.id, "240_240");
				sharedFile.mediumUrl = sharedFile.smallUrl; // 复用小图地址
				sharedFile.largeUrl = CommonUtils.buildImagePreviewUrl(sharedFile.id, "1024_1024");
			}
			
		}
	}
}
