/*
 * SAX handler that stores the trimmed text of a fileDownloadUrl element, matched
 * case-insensitively, in one DownloadInfo created with the parser; a later match overwrites it.
 */
package com.cn21.sdk.parser;

import org.xml.sax.SAXException;

import com.cn21.sdk.model.DownloadInfo;

/**
 * <b>Description: 文件解析器</b><br>
 */
public class FileDownloadUrlParser extends ElementHandler
{
	public DownloadInfo downloadUrl = new DownloadInfo();

	@Override
	public void onEndElement( String uri, String localName, String qName )
			throws SAXException
	{
		super.onEndElement(uri, localName, qName);
		if( localName.equalsIgnoreCase("fileDownloadUrl") )
		{
			downloadUrl.fileDownloadUrl = textBuffer.toString().trim() ;
		}
	}
}
