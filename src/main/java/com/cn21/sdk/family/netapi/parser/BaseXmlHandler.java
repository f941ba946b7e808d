package com.cn21.sdk.family.netapi.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the family SAX handlers. It gathers the text of the element being read and takes the
 * error of a reply, {@code <error><code>X</code><message>Y</message></error>}, into one ErrorInfo
 * that the requests read as status, error, errorInfo, resultInfo or header.
 */
public class BaseXmlHandler extends DefaultHandler {

	public static class ErrorInfo {
		public String _code;
		public String _message;
	}

	public final ErrorInfo error = new ErrorInfo();
	public final ErrorInfo status = error;
	public final ErrorInfo errorInfo = error;
	public final ErrorInfo resultInfo = error;
	public final ErrorInfo header = error;

	/** Text of the element being read; emptied when an element starts. */
	protected final StringBuilder text = new StringBuilder();
	protected final StringBuilder textBuffer = text;

	private boolean inError;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		text.setLength(0);
		if (localName.equalsIgnoreCase("error")) {
			inError = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		onEndElement(uri, localName, qName);
	}

	/**
	 * Called at the end of each element, with text holding its content.
	 */
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		if (!inError) {
			return;
		}
		if (localName.equalsIgnoreCase("code")) {
			error._code = text.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			error._message = text.toString().trim();
		} else if (localName.equalsIgnoreCase("error")) {
			inError = false;
			if (error._code == null) {
				error._code = "";
			}
		}
	}

	public boolean succeeded() {
		return error._code == null;
	}
}
