/*
 * Turns an XML restore reply into a CloudContactRestoreResult that carries the vcards text and the
 * count. As in the count parser, a full error pass runs first and returns a CloudContactError for
 * a non-success result. A second pass then stops once both values are found and returns null if
 * either is missing or parsing fails.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析天翼云通讯录恢复返回的结果
 * 
 */
public class CloudContactRestoreParser extends ResponseParser {

	private static final Logger LOGGER = LoggerFactory.getLogger();
	
	/**
	 * Keeps the last result and errorMsg seen in the document; any parse exception gives null, so
	 * restore parsing goes on.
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
	
	
	@Override
	protected Object parseResponse(String text) {
		CloudContactError err = parseContactError(text);
		if (err != null) {
			return err;
		}
		
		StringReader reader = new StringReader(text);
		try {
			String vcards = null;
			Integer count = null;
			
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(reader);
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				// Only start and end tags have a non-null name; nextText reads the element's text
				// and leaves the parser on its end tag.
				if (nodeName != null) {
					if ("vcards".equals(nodeName)) {
						vcards = parser.nextText();
					} 
					if ("count".equals(nodeName)) {
						count = Integer.valueOf(parser.nextText());
					}
				}
				// The scan stops once both values are set, in whichever order the elements appear.
				if ((vcards != null) & (count != null)) {
					break;
				}
				parser.next();
			}
			// With only one of the two found, for example a count without vcards, the method falls
			// through to null.
			if (vcards != null && count != null) {
				CloudContactRestoreResult result = new CloudContactRestoreResult(vcards, count);
				return result; 
			}
		} catch (Exception e) {
			LOGGER.error(e);
		} finally {
			reader.close();
		}
		return null;
	}
	
	/**
	 * Reads a bundled asset line by line and ends every line, the last included, with "\n"; if
	 * reading fails, the content read so far is returned, and this can be empty.
	 */
	private String readLocalContact(String assetName) {
		StringBuffer vcardString = new StringBuffer();
		try {
			InputStream is= ApplicationEx.app.getAssets().open(assetName) ;
			InputStreamReader reader= new InputStreamReader(is);
			BufferedReader breader = new BufferedReader(reader);
			String line = breader.readLine();
			while(line!=null){
				vcardString.append(line);
				vcardString.append("\n");
				line = breader.readLine();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return vcardString.toString();
	}

}
