/*
 * Reads an XML count reply. A first full pass returns a CloudContactError when a result element
 * holds a non-success code and an errorMsg element is present. Otherwise a second pass returns the
 * text of the first count element as an Integer, or null when no count element exists or parsing
 * fails.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;

import java.io.StringReader;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析天翼云通讯录返回计数的结果
 * 
 */
public class CloudContactCountParser extends ResponseParser {

	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	@Override
	protected Object parseResponse(String text) {
		// The text is parsed twice over separate readers, first for an error and then for the
		// count.
		CloudContactError err = parseContactError(text);
		if (err != null) {
			return err;
		}

		StringReader reader = new StringReader(text);
		try {
			Integer count = null;
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and document events, so only start and end tags reach
				// the name check.
				String nodeName = parser.getName();
				if (nodeName != null && "count".equals(nodeName)) {
					// The first count element ends the scan; text that is not a number throws
					// NumberFormatException, which is logged, and the method returns null.
					count = Integer.valueOf(parser.nextText());
					break;
				}
				parser.next();
			}
			return count;
		} catch (Exception e) {
			LOGGER.error(e);
		} finally {
			reader.close();
		}
		return null;
	}
	
	/**
	 * Scans the whole document, so a later result or errorMsg element overwrites an earlier one;
	 * for example "<result>3</result><errorMsg>x</errorMsg>" gives error (3, "x"), while result 0
	 * or a missing errorMsg gives null.
	 */
	private CloudContactError parseContactError(String text) {
		StringReader reader = new StringReader(text);
		try {
			Integer result = null;
			String errorMsg = null;
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if ("result".equals(parser.getName())) {
					result = Integer.valueOf(parser.nextText());
				}
				if ("errorMsg".equals(parser.getName())) {
					errorMsg = parser.nextText();
				}
				parser.next();
			}
			if (result != null && result != CloudContactError.SUCCESS_RESULT && errorMsg != null) {
				CloudContactError cloudContactError = new CloudContactError(result, errorMsg);
				return cloudContactError;
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			reader.close();
		}
		return null;
	}

}
