/*
 * Chains the SAX end-of-element call. super.endElement runs first, so ResponseParser has taken any
 * error part before a subclass looks. A subclass may override onEndElement or handleEndElement;
 * the latter does nothing by default.
 */
package com.cn21.sdk.parser;

import com.cn21.sdk.cloud.core.parser.ResponseParser;

import org.xml.sax.SAXException;

/**
 * Base of the backup SDK's element parsers: at the end of each element, after the error part is
 * taken, onEndElement and then handleEndElement see the element with textBuffer holding its text.
 */
public class ElementHandler extends ResponseParser {

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		onEndElement(uri, localName, qName);
	}

	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		handleEndElement(uri, localName, qName);
	}

	public void handleEndElement(String uri, String localName, String qName) throws SAXException {
	}
}
