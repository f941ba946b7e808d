/*
 * Collects the fields of an upload check reply from SAX end tags into a single UploadCheckInfo,
 * using the text in the inherited textBuffer.
 */
package com.cn21.sdk.parser;

import com.cn21.sdk.model.UploadCheckInfo;

import org.xml.sax.SAXException;

public class UploadCheckParser extends ElementHandler {
	

	/**
	 * Created eagerly, so any field whose element is absent keeps its default of 0, null or false.
	 */
	public UploadCheckInfo uploadCheck = new UploadCheckInfo();

	public UploadCheckParser() {
		super();
	}

	@Override
	public void handleEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.handleEndElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("uploadFileId")){
			uploadCheck.uploadFileId = Long.valueOf(textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase("size")) {
			uploadCheck.size = Long.valueOf(textBuffer.toString().trim());
		} else if (localName.equalsIgnoreCase("fileUploadUrl")) {
			uploadCheck.fileUploadUrl = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("fileCommitUrl")) {
			uploadCheck.fileCommitUrl = textBuffer.toString().trim();
		} else if (localName.equalsIgnoreCase("fileDataExists")) {
			// Untrimmed comparison: the flag is true only for the exact text "1", so " 1" or
			// "true" gives false.
			uploadCheck.fileDataExists = textBuffer.toString().equals("1");
		}
	}
}
