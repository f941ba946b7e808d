/*
 * Runs a SAX parse over a response body and keeps any error code and message it meets in status.
 * parse peeks one byte to skip empty bodies, then parses with external entities turned off and
 * this object as the content handler. Subclasses add their own element handling; callers check
 * succeeded() after parse returns.
 */
package com.cn21.sdk.cloud.core.parser;

import com.cn21.sdk.exception.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Base of the backup SDK's SAX parsers. It keeps the text of the element being read and takes the
 * error of a reply, {@code <error><code>X</code><message>Y</message></error>}, into status.
 */
public class ResponseParser extends ErrorXmlHandler {

	/**
	 * Both fields stay null until a reply's error supplies them.
	 */
	public static class Status {
		public String _code;
		public String _message;
	}

	/**
	 * Filled while parse runs and read afterwards through succeeded() or directly.
	 */
	public final Status status = new Status();

	/**
	 * Success means no error code was read: an empty body, no error element, or an empty code all
	 * count as success.
	 */
	public boolean succeeded() {
		return status._code == null || status._code.length() == 0;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Reads the error directly instead of going through ErrorXmlHandler's endElement.
		readError(localName);
	}

	@Override
	protected void errorRead(String name, String value) {
		// The ("error", null) notice matches neither name and is ignored.
		if ("code".equals(name)) {
			status._code = value;
		} else if ("message".equals(name)) {
			status._message = value;
		}
	}

	/**
	 * Feeds the XML to the parser (namespaces on, external entities off). An empty body leaves the
	 * parser untouched.
	 */
	public static void parse(ResponseParser parser, InputStream in) throws ApiException, IOException {
		// The pushback stream lets one byte be read to test for an empty body and then returned.
		PushbackInputStream body = new PushbackInputStream(in);
		int first = body.read();
		// An empty body leaves status empty, so succeeded() reports true.
		if (first == -1) {
			return;
		}
		// The byte is put back so the parser sees the document from its first byte.
		body.unread(first);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// External general and parameter entities are turned off, so the parser does not fetch
			// or include content that the document points to.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(parser);
			reader.parse(new InputSource(body));
		} catch (IOException e) {
			// I/O failures pass through unchanged, apart from parse errors.
			throw e;
		} catch (Exception e) {
			// Parser setup and SAX errors become ApiException; status may already hold values read
			// before the failure.
			throw new ApiException("Failed to parse response: " + e.getMessage());
		}
	}
}
