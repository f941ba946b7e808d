/*
 * Fills a single BeSharedFile from an XML response. startElement creates the object when
 * beSharedFile opens, and onEndElement copies each known child element's trimmed text into its
 * field. endDocument then rebuilds the preview URLs from the file id. Numeric fields go through
 * Long.valueOf, so an empty or non-numeric value throws NumberFormatException and stops the parse.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BeSharedFileHandler extends BaseXmlHandler {
	public BeSharedFile sharedFile;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if ("beSharedFile".equalsIgnoreCase(localName)) {
			sharedFile = new BeSharedFile();
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if ("id".equalsIgnoreCase(localName)) {
			sharedFile.id = Long.valueOf(textBuffer.toString().trim());
		} else if ("owner".equalsIgnoreCase(localName)) {
			// The owner element fills nickName; there is no field named owner.
			sharedFile.nickName  = textBuffer.toString().trim();
		} else if ("account".equalsIgnoreCase(localName)) {
			sharedFile.account  = textBuffer.toString().trim();
		} else if ("name".equalsIgnoreCase(localName)) {
			sharedFile.name = textBuffer.toString().trim();
		} else if ("size".equalsIgnoreCase(localName)) {
			sharedFile.size = Long.valueOf(textBuffer.toString().trim());
		} else if ("isFolder".equalsIgnoreCase(localName)) {
			// Only the value 1 counts as a folder, and 0 or any other number gives false.
			// Long.valueOf boxes the value and == 1 unboxes it for the comparison.
			if (Long.valueOf(textBuffer.toString().trim())==1) {
				sharedFile.isFolder = true;
			} else {
				sharedFile.isFolder = false;
			}
		} else if ("fileDownloadUrl".equalsIgnoreCase(localName)) {
			sharedFile.fileDownloadUrl = textBuffer.toString().trim();
		} else if ("md5".equalsIgnoreCase(localName)) {
			sharedFile.md5 = textBuffer.toString().trim();
		} else if ("shareDate".equalsIgnoreCase(localName)) {
			sharedFile.shareDate = textBuffer.toString().trim();
		} else if ("smallUrl".equalsIgnoreCase(localName)) {
			sharedFile.smallUrl = textBuffer.toString().trim();
		} else if ("mediumUrl".equalsIgnoreCase(localName)) {
			sharedFile.mediumUrl = textBuffer.toString().trim();
		} else if ("largeUrl".equalsIgnoreCase(localName)) {
			sharedFile.largeUrl = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// 手动拼装文件缩略图地址
		if (sharedFile != null
				&& sharedFile.id != 0) {
			sharedFile.smallUrl = CommonUtils.buildImagePreviewUrl(sharedFile.id, "240_240");
			sharedFile.mediumUrl = CommonUtils.buildImagePreviewUrl(sharedFile.id, "240_240");
			sharedFile.largeUrl = CommonUtils.buildImagePreviewUrl(sharedFile.id, "1024_1024");
		}
	}
}
