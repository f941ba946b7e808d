/*
 * Reads the reply to an upload init into a FileUploadResult made in the constructor. It takes the
 * file id, the upload and commit URLs, and a flag for whether the server already has the data.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FileUploadResult;

import org.xml.sax.SAXException;

/* 
 * xml解析类
 *
 */
public class UploadInitHandler extends BaseXmlHandler {
	public FileUploadResult uploadInit;

	public UploadInitHandler() {
		uploadInit = new FileUploadResult();
	}

	@Override
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		super.onEndElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("uploadFileId")) {
			uploadInit.uploadFileId = Long.valueOf(textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase("fileUploadUrl")) {
			uploadInit.fileUploadUrl = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("fileCommitUrl")) {
			uploadInit.fileCommitUrl = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("fileDataExists")) {
			// Trimmed text of 1 gives true; 0, an empty value or any other text gives false.
			uploadInit.fileDataExists = "1".equals(textBuffer.toString().trim());
		}
	}
}
