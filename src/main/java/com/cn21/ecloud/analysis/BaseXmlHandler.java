package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ErrorMessage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the personal-cloud SAX handlers. It gathers the text of the element being read and takes
 * the error of a reply, {@code <error><code>X</code><message>Y</message></error>}, into one
 * ErrorMessage that the requests read as error, errorInfo, status or result.
 */
public class BaseXmlHandler extends DefaultHandler {

	public final ErrorMessage error = new ErrorMessage();
	public final ErrorMessage errorInfo = error;
	public final ErrorMessage status = error;
	public final ErrorMessage result = error;

	/** Text of the element being read; emptied when an element starts. */
	protected final StringBuffer textBuffer = new StringBuffer();

	private boolean inError;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		textBuffer.setLength(0);
		if ("error".equalsIgnoreCase(localName)) {
			inError = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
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
		if (!inError) {
			return;
		}
		if ("code".equalsIgnoreCase(localName)) {
			error.code = textBuffer.toString().trim();
		} else if ("message".equalsIgnoreCase(localName)) {
			error.message = textBuffer.toString().trim();
		} else if ("error".equalsIgnoreCase(localName)) {
			inError = false;
		}
	}

	/**
	 * True while no error code was read.
	 */
	public boolean succeeded() {
		return error.code == null || error.code.length() == 0;
	}
}
