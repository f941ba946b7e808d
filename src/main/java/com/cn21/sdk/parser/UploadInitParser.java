/*
 * Collects the fields of an upload init reply from SAX end tags into a single UploadInitInfo,
 * using the text in the inherited textBuffer.
 */
package com.cn21.sdk.parser;

import com.cn21.sdk.model.UploadInitInfo;

import org.xml.sax.SAXException;

public class UploadInitParser extends ElementHandler {
	public UploadInitInfo uploadInit = new UploadInitInfo();

	public UploadInitParser() {
		super();
	}

	@Override
	public void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.handleEndElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("uploadFileId")){
			uploadInit.uploadFileId = Long.valueOf(textBuffer.toString().trim());
		}else if (localName.equalsIgnoreCase("fileUploadUrl")){
			uploadInit.fileUploadUrl = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("fileCommitUrl")){
			uploadInit.fileCommitUrl = textBuffer.toString().trim();
		}else if (localName.equalsIgnoreCase("fileDataExists")) {
			// Stored as trimmed text rather than turned into a boolean; callers have to interpret
			// the value themselves.
			uploadInit.dataExists = textBuffer.toString().trim();
		}
	}
}
