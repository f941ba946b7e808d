/*
 * Fills one UploadFileStatus from an upload-status XML reply as each known element closes. It
 * carries the upload id, the size, the upload and commit URLs, the exists flag and a waiting time.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UploadFileStatus;

import org.xml.sax.SAXException;

public class UploadFileStatusHandler extends BaseXmlHandler {
	
	public UploadFileStatus uploadFileStatus = new UploadFileStatus();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		if ("uploadFileId".equalsIgnoreCase(localName)) {
			uploadFileStatus.uploadFileId = Long.valueOf(textBuffer.toString().trim());
			
		} else if("size".equalsIgnoreCase(localName)) { 
			uploadFileStatus.size = Long.valueOf(textBuffer.toString().trim());
			
		} else if ("fileUploadUrl".equalsIgnoreCase(localName)) {
			uploadFileStatus.fileUploadUrl = textBuffer.toString().trim();
			
		} else if ("fileCommitUrl".equalsIgnoreCase(localName)) {
			uploadFileStatus.fileCommitUrl = textBuffer.toString().trim();
		} else if ("fileDataExists".equalsIgnoreCase(localName)) {
				// Compared without trim, unlike the other fields here, so the flag is true only
				// when the buffered text is exactly "1" with no surrounding whitespace.
				uploadFileStatus.fileDataExists = "1".equals(textBuffer.toString());
		} else if ("waitingTime".equalsIgnoreCase(localName)) {
			// Parsed as a Long; empty or non-numeric text throws NumberFormatException.
			uploadFileStatus.waitingTime = Long.valueOf(textBuffer.toString().trim());
		}
	}
}
