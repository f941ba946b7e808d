/*
 * Collects element text between tags and stores it, trimmed, at each closing code or message tag,
 * at any depth and in any letter case. The text is cleared at every opening tag, so only an
 * element's own text is kept.
 */
package com.cn21.ecloud.smartphoto.netapi.parse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML error reply, {@code <error><code>X</code><message>Y</message></error>}, read into a
 * BaseResult.
 */
public class ParseResult extends DefaultHandler {

	public BaseResult result = new BaseResult();

	private final StringBuilder text = new StringBuilder();

	public boolean succeeded() {
		// Unlike JsonResponse, a missing code counts as success, so a reply with no code element
		// passes.
		return result._code == null || "success".equals(result._code);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("code".equalsIgnoreCase(localName)) {
			result._code = text.toString().trim();
		} else if ("message".equalsIgnoreCase(localName)) {
			result._message = text.toString().trim();
		}
	}
}
