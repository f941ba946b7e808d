/*
 * Keeps the trimmed text of the last shareFileMsg element that closes; if none closes the field
 * stays null.
 */
package com.cn21.ecloud.analysis;

import org.xml.sax.SAXException;

public class ShareFileMsgHandler extends BaseXmlHandler {
	
	public String shareFileMsg;
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		// shareFileMsg
		if("shareFileMsg".equalsIgnoreCase(localName)) {
			shareFileMsg = textBuffer.toString().trim();
		}
	}

}
