/*
 * Extracts one download URL from a SAX response. When a fileDownloadUrl element closes, its
 * trimmed text is stored in the public field, and any later match overwrites it.
 */
package com.cn21.sdk.family.netapi.parser;

import org.xml.sax.SAXException;

/**
 * FileDownloadUrl信息解析器.
 */
public class FileDownloadUrlHandler extends BaseXmlHandler
{
	public String fileDownloadUrl;
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		if (localName.equalsIgnoreCase("fileDownloadUrl")) {
			fileDownloadUrl = textBuffer.toString().trim();
		}
	}
}
