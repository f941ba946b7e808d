/*
 * Collects ShareFile entries from a shared-file listing, one per file element. Each file element
 * opens a new ShareFile that is added to the list at once, and closing elements write into that
 * most recent entry. endDocument then replaces the four image URLs of every entry with a non-zero
 * id.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ShareFile;
import com.cn21.ecloud.analysis.bean.ShareFileList;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareFileListHandler extends BaseXmlHandler {
	
	/**
	 * The list exists from construction, so an empty reply still yields a ShareFileList with no
	 * entries.
	 */
	public ShareFileList shareFileList = new ShareFileList();
	private ShareFile currentShareFile = null;
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		
		// Only file elements start an entry; any field element before the first file closes
		// against a null currentShareFile.
		if("file".equalsIgnoreCase(localName)) {
			currentShareFile = new ShareFile();
			// Added at open time, so fields set later by onEndElement are applied to the object
			// already in the list.
			shareFileList.shareFiles.add(currentShareFile);
		}
		
	}
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		// file
		if("id".equalsIgnoreCase(localName)) {
			currentShareFile.id = Long.valueOf(textBuffer.toString().trim());
			
		} else if("shareId".equalsIgnoreCase(localName)) {
			currentShareFile.shareId = Long.valueOf(textBuffer.toString().trim());
		
		} else if("shareType".equalsIgnoreCase(localName)) {
			currentShareFile.shareType = Long.valueOf(textBuffer.toString().trim());
		
		} else if("name".equalsIgnoreCase(localName)) {
			currentShareFile.name = textBuffer.toString().trim();
			
		} else if("size".equalsIgnoreCase(localName)) {
			currentShareFile.size = Long.valueOf(textBuffer.toString().trim());
			
		} else if("reviewStatus".equalsIgnoreCase(localName)) {
			currentShareFile.reviewStatus = Integer.valueOf(textBuffer.toString().trim());
			
		} else if("status".equalsIgnoreCase(localName)) {
			currentShareFile.status = Integer.valueOf(textBuffer.toString().trim());
			
		} else if("md5".equalsIgnoreCase(localName)) {
			currentShareFile.md5 = textBuffer.toString().trim();
		
		} else if("createDate".equalsIgnoreCase(localName)) {
			currentShareFile.createDate = textBuffer.toString().trim();
			
		} else if("rev".equalsIgnoreCase(localName)) {
			currentShareFile.rev = textBuffer.toString().trim();
			
		} else if("mediaType".equalsIgnoreCase(localName)) {
			// The mediaType element is stored in the type field as an Integer; empty or
			// non-numeric text throws NumberFormatException.
			currentShareFile.type = Integer.valueOf(textBuffer.toString().trim());
			
		} else if("shareDate".equalsIgnoreCase(localName)) {
			currentShareFile.shareDate = textBuffer.toString().trim();
			
		} else if("smallUrl".equalsIgnoreCase(localName)) {
			currentShareFile.smallUrl = textBuffer.toString().trim();
			
		} else if("mediumUrl".equalsIgnoreCase(localName)) {
			currentShareFile.mediumUrl = textBuffer.toString().trim();
			
		} else if("largeUrl".equalsIgnoreCase(localName)) {
			currentShareFile.largeUrl = textBuffer.toString().trim();
			
		} else if("sixHundredMax".equalsIgnoreCase(localName)) {
			currentShareFile.sixHundredMax = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		for(ShareFile shareFile : shareFileList.shareFiles) {
			// An entry with id 0 keeps the four URLs from the XML; otherwise they are rebuilt from
			// the id alone, and the XML URL values are discarded.
			if((shareFile != null) && (shareFile.id != 0)) {
				shareFile.smallUrl = CommonUtils.buildImagePreviewUrl(shareFile.id, "240_240");
				// mediumUrl is the same 240_240 preview as smallUrl, not a separate size.
				shareFile.mediumUrl = shareFile.smallUrl;
				shareFile.largeUrl = CommonUtils.buildImagePreviewUrl(shareFile.id, "1024_1024");
				// sixHundredMax is likewise set to the 1024_1024 preview URL.
				shareFile.sixHundredMax = shareFile.largeUrl;
			}
		}
	}

}
