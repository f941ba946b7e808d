/*
 * SAX handler that builds one DownloadInfoList from a downloadUrlList element. It adds a
 * DownloadInfo for each downloadUrl child and fills its fileId and url from the trimmed element
 * text when those elements close, matching tag names case-insensitively.
 */
package com.cn21.sdk.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.cn21.sdk.model.DownloadInfo;
import com.cn21.sdk.model.DownloadInfoList;

public class DownloadUrlListParser extends ElementHandler 
{
	public DownloadInfoList downloadUrlList = null;
	
	private DownloadInfo currentDownloadUrl;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if( localName.equalsIgnoreCase("downloadUrlList") )
		{
			// A repeated downloadUrlList tag keeps appending to the first list instead of
			// replacing it.
			if( downloadUrlList == null )
			{
				downloadUrlList = new DownloadInfoList();
			}
		}
		else if( localName.equalsIgnoreCase("downloadUrl") )
		{
			currentDownloadUrl = new DownloadInfo();
			// A downloadUrlList start tag must come before any downloadUrl, because the list is
			// only created there.
			downloadUrlList.downloadInfos.add(currentDownloadUrl);
		}
	}
	
	@Override
	public void onEndElement(String uri, String localName, String qName)
		throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if( localName.equalsIgnoreCase("fileId") )
			 currentDownloadUrl.fileId = textBuffer.toString().trim();
		else if (localName.equalsIgnoreCase("url") )
			currentDownloadUrl.fileDownloadUrl = textBuffer.toString().trim();
	}
}
