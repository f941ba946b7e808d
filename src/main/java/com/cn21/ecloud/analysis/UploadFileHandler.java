/*
 * Reads the reply to an upload request into one UploadFile: its id, the upload and commit URLs,
 * and a flag for whether the file data already exists. Each field is set as its element closes.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UploadFile;

import org.xml.sax.SAXException;

public class UploadFileHandler extends BaseXmlHandler {
	
	public UploadFile uploadFile = new UploadFile();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		if ("uploadFileId".equalsIgnoreCase(localName)) {
			uploadFile.uploadFileId = Long.valueOf(textBuffer.toString().trim());
			
		} else if ("fileUploadUrl".equalsIgnoreCase(localName)) {
			uploadFile.fileUploadUrl = textBuffer.toString().trim();
			
		} else if ("fileCommitUrl".equalsIgnoreCase(localName)) {
			uploadFile.fileCommitUrl = textBuffer.toString().trim();
			
		} else if ("fileDataExists".equalsIgnoreCase(localName)) {
			// True only when the trimmed text is exactly "1"; "0", "true" or empty text all give
			// false.
			uploadFile.fileDataExists = "1".equals(textBuffer.toString().trim());
			
		}
	}
}
