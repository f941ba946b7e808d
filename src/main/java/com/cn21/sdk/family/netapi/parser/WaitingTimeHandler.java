/*
 * SAX handler that reads the waitingTime element as a Long into a WaitingInfo created with the
 * handler; a later element overwrites an earlier one.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.WaitingInfo;

import org.xml.sax.SAXException;

public class WaitingTimeHandler extends BaseXmlHandler{

	public WaitingInfo waitingTime = new WaitingInfo();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if(localName.equalsIgnoreCase("waitingTime")) {
			// Empty or non-numeric text throws NumberFormatException.
			waitingTime.waitingTime = Long.valueOf(textBuffer.toString().trim());
		} 
	}
	
}
