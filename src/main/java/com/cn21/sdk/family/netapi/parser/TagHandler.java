/*
 * SAX handler that stores the trimmed text of the tag element in a TagInfo created with the
 * handler; a later tag element overwrites an earlier one.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.TagInfo;

import org.xml.sax.SAXException;

public class TagHandler extends BaseXmlHandler{

	public TagInfo tagInfo = new TagInfo();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if(localName.equalsIgnoreCase("tag")) {
			tagInfo.tag = textBuffer.toString().trim();
		} 
	}
	
}
