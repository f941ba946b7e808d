/*
 * Every alias field points at the one ErrorInfo, so a request that reads status or header sees the
 * same code and message. errorRead fills that object from the error part that ErrorXmlHandler
 * hands over.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.cloud.core.parser.ErrorXmlHandler;

/**
 * Base of the family SAX handlers. It gathers the text of the element being read and takes the
 * error of a reply, {@code <error><code>X</code><message>Y</message></error>}, into one ErrorInfo
 * that the requests read as status, error, errorInfo, resultInfo or header.
 */
public class BaseXmlHandler extends ErrorXmlHandler {

	public static class ErrorInfo {
		public String _code;
		public String _message;
	}

	public final ErrorInfo error = new ErrorInfo();
	public final ErrorInfo status = error;
	public final ErrorInfo errorInfo = error;
	public final ErrorInfo resultInfo = error;
	public final ErrorInfo header = error;

	/** The text of the element being read, as textBuffer. */
	protected final StringBuffer text = textBuffer;

	@Override
	protected void errorRead(String name, String value) {
		if ("code".equals(name)) {
			error._code = value;
		} else if ("message".equals(name)) {
			error._message = value;
		} else if (error._code == null) {
			error._code = "";
		}
	}

	public boolean succeeded() {
		return error._code == null;
	}
}
