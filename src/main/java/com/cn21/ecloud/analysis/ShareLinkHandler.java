/*
 * Fills one ShareLink from an XML response. The object is created when shareLink opens, and
 * onEndElement then copies the trimmed text of each known closing element into it, parsing the two
 * ids with Long.valueOf.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ShareLink;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareLinkHandler extends BaseXmlHandler {

	public ShareLink shareLink;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if ("shareLink".equalsIgnoreCase(localName)) {
			shareLink = new ShareLink();
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);

		// These writes need the shareLink element to have opened first, because shareLink is null
		// until then.
		if ("fileId".equalsIgnoreCase(localName)) {
			shareLink.fileId = Long.valueOf(textBuffer.toString().trim());
		} else if ("url".equalsIgnoreCase(localName)) {
			shareLink.url = textBuffer.toString().trim();
		} else if ("accessUrl".equalsIgnoreCase(localName)) {
			shareLink.accessUrl = textBuffer.toString().trim();
		} else if ("accessCode".equalsIgnoreCase(localName)) {
			shareLink.accessCode = textBuffer.toString().trim();
		} else if ("shareId".equalsIgnoreCase(localName)){
			shareLink.shareId = Long.valueOf(textBuffer.toString().trim());
		}
	}

}
