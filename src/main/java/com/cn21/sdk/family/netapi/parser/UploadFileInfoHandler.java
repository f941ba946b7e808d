/*
 * Collects upload status from a reply into a FileUploadInfo created with the handler, so the
 * object exists even when no tag matches.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FileUploadInfo;

import org.xml.sax.SAXException;

public class UploadFileInfoHandler extends BaseXmlHandler{	
	public FileUploadInfo uploadFileInfo;

	public UploadFileInfoHandler() {
		uploadFileInfo = new FileUploadInfo();
	}
	
	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("uploadFileId")) {
        	uploadFileInfo.uploadFileId = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("dataSize")) {
        	// The dataSize tag feeds the size field.
        	uploadFileInfo.size = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("fileUploadUrl")) {
        	uploadFileInfo.fileUploadUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("fileCommitUrl")) {
        	uploadFileInfo.fileCommitUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("fileDataExists")) {	
        	// The text is compared without trimming, so only the exact text 1 with no spaces gives
        	// true. 0, true or an empty value all give false.
        	uploadFileInfo.fileDataExists = textBuffer.toString().equals("1");
        } else if (localName.equalsIgnoreCase("waitingTime")) {
        	uploadFileInfo.waitingTime = Long.valueOf(textBuffer.toString().trim());
        }
	}
}
