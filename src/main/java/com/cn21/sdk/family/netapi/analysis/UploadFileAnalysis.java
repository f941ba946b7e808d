/*
 * Fills one UploadFile, created with the analysis, with the upload id and the upload, commit and
 * data-exists values.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.UploadFile;

public class UploadFileAnalysis extends ErrorAnalysis {
	public UploadFile _uploadFile = new UploadFile();
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("uploadFileId")) {
			// uploadFileId is parsed with Long.valueOf and throws NumberFormatException on text
			// that is not a number.
			_uploadFile.uploadFileId = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("fileUploadUrl")) {
			_uploadFile.fileUploadUrl = buf.toString().trim();	
		} else if(localName.equalsIgnoreCase("fileCommitUrl")) {
			_uploadFile.fileCommitUrl = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("fileDataExists")) {
			// fileDataExists is kept as a trimmed string, not parsed.
			_uploadFile.fileDataExists = buf.toString().trim();
		}
	}
}
