/*
 * Parses an XML reply stream with SAX into the caller's handler, which collects the values. Any
 * read or parse failure comes back as the family ApiException carrying the cause's message.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Feeds an XML reply to a SAX handler. Namespaces are on, so handlers can match localName; external
 * entities are off. An empty body leaves the handler untouched.
 */
public class ResponseParser2 {

	public static void parse(DefaultHandler handler, InputStream in) throws ApiException {
		try {
			PushbackInputStream body = new PushbackInputStream(in);
			// One byte is read to tell an empty body from XML, then pushed back so the parser sees
			// the whole stream.
			int first = body.read();
			if (first == -1) {
				return;
			}
			body.unread(first);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(handler);
			reader.parse(new InputSource(body));
		} catch (IOException e) {
			// This catch comes before the general one, so read failures keep their own message.
			throw new ApiException("Failed to read response: " + e.getMessage());
		} catch (Exception e) {
			throw new ApiException("Failed to parse response: " + e.getMessage());
		}
	}
}
