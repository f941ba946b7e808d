/*
 * Keeps the trimmed text of the fileUploadUrl element, which stays null if none appears.
 */
package com.cn21.sdk.family.netapi.analysis;

public class PutUploadUrlAnalysis extends ErrorAnalysis{
	public String fileUploadUrl;
	
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("fileUploadUrl")) {
			fileUploadUrl = buf.toString().trim();
		}
	}
}
