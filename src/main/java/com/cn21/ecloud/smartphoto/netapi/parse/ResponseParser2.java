/*
 * Both methods print and then swallow every exception, so callers learn of a failure only through
 * the result's code.
 */
package com.cn21.ecloud.smartphoto.netapi.parse;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads smart-photo replies: JSON into a JsonResponse, XML into a ParseResult. A body that cannot
 * be read leaves the result without a code.
 */
public final class ResponseParser2 {

	private ResponseParser2() {
	}

	public static void parse(JsonResponse response, InputStream in) {
		try {
			// readStream closes the stream even when reading fails.
			response.parseBody(response.readStream(in));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void parseStream(ParseResult result, InputStream in) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which ParseResult compares; without
			// it, localName can be empty.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// These two features stop the reader from loading external entities that the document
			// names.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(result);
			reader.parse(new InputSource(in));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
