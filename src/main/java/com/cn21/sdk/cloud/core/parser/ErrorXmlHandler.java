/*
 * Keeps the text of the current element and reads the error of a reply. characters appends to the
 * buffer, startElement clears it and notes entry into an error element, and each element end
 * reaches readError, which reports code, message and the error's close to the subclass through
 * errorRead. A subclass that overrides onEndElement has to call readError itself to keep error
 * capture.
 */
package com.cn21.sdk.cloud.core.parser;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * What ResponseParser and both BaseXmlHandler classes share: the text of the element being read,
 * and the code and message of a reply's {@code <error><code>X</code><message>Y</message></error>}.
 * ResponseParser reads the error in endElement itself, so its onEndElement is its subclasses' own.
 */
public abstract class ErrorXmlHandler extends DefaultHandler {

	/** Text of the element being read; emptied when an element starts. */
	protected final StringBuffer textBuffer = new StringBuffer();

	/**
	 * Set when an error element opens and cleared when it closes, so code or message elements
	 * outside an error are ignored.
	 */
	private boolean inError;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing at every start tag means that, at an element's end, the buffer holds only the
		// text after the last start tag, so in <error><code>5</code> it holds "5".
		textBuffer.setLength(0);
		// localName is matched ignoring case, so <ERROR> counts too.
		if ("error".equalsIgnoreCase(localName)) {
			inError = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended.
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		onEndElement(uri, localName, qName);
	}

	/**
	 * Called at the end of each element, with textBuffer holding its content.
	 */
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		readError(localName);
	}

	/**
	 * At the end of an element inside the error: gives errorRead the trimmed text of a "code" or
	 * "message", and ("error", null) at the end of the error itself.
	 */
	protected final void readError(String localName) {
		if (!inError) {
			return;
		}
		// At the end of the error, errorRead gets ("error", null) after any code and message that
		// came inside it.
		if ("error".equalsIgnoreCase(localName)) {
			inError = false;
			errorRead("error", null);
		} else if ("code".equalsIgnoreCase(localName) || "message".equalsIgnoreCase(localName)) {
			// Locale.ROOT lower-casing turns "Code" into "code" in every locale; trim removes the
			// whitespace around the value.
			errorRead(localName.toLowerCase(Locale.ROOT), textBuffer.toString().trim());
		}
	}

	protected abstract void errorRead(String name, String value);
}
