/*
 * Captures the trimmed text of the fileDownloadUrl element into downloadUrl when that element
 * closes. The text comes from textBuffer, kept by the base handler; the tag match ignores case.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.FileDownloadUrl;

import org.xml.sax.SAXException;

public class FileDownloadUrlHandler extends BaseXmlHandler {
	
	public FileDownloadUrl downloadUrl = new FileDownloadUrl();
	
	@Override
	public void onEndElement(String uri, String localName, String name)
			throws SAXException {
		super.onEndElement(uri, localName, name);
		if ("fileDownloadUrl".equalsIgnoreCase(localName)) {
			downloadUrl.fileDownloadUrl = textBuffer.toString().trim();
		} 
	}
}
