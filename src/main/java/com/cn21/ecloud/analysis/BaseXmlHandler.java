/*
 * Stores the code and message of a reply's error element in one ErrorMessage. The four public
 * fields all point to that same object, so a request may read whichever name it uses, and
 * succeeded() tests only its code.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ErrorMessage;
import com.cn21.sdk.cloud.core.parser.ErrorXmlHandler;

/**
 * Base of the personal-cloud SAX handlers. It gathers the text of the element being read and takes
 * the error of a reply, {@code <error><code>X</code><message>Y</message></error>}, into one
 * ErrorMessage that the requests read as error, errorInfo, status or result.
 */
public class BaseXmlHandler extends ErrorXmlHandler {

	public final ErrorMessage error = new ErrorMessage();
	public final ErrorMessage errorInfo = error;
	public final ErrorMessage status = error;
	public final ErrorMessage result = error;

	@Override
	protected void errorRead(String name, String value) {
		// Error child elements other than code and message are ignored.
		if ("code".equals(name)) {
			error.code = value;
		} else if ("message".equals(name)) {
			error.message = value;
		}
	}

	/**
	 * True while no error code was read.
	 */
	public boolean succeeded() {
		return error.code == null || error.code.length() == 0;
	}
}
