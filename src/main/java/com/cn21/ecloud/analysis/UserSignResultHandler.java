/*
 * Reads a sign-in result reply into a UserSignResult. The object is created when a userSignResult
 * element opens, and its result code, tips, flag and URLs are set as each field element closes.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UserSignResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserSignResultHandler extends BaseXmlHandler {
    /**
     * Null until a userSignResult element opens; if the reply lacks one, the first matching field
     * element throws NullPointerException.
     */
    public UserSignResult userSignResult;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        super.startElement(uri, localName, qName, atts);
        if ("userSignResult".equalsIgnoreCase(localName)) {
            userSignResult = new UserSignResult();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if ("result".equalsIgnoreCase(localName)) {
            // result is parsed as an Integer and activityFlag below as a Long; either throws
            // NumberFormatException on empty or non-numeric text.
            userSignResult.result = Integer.valueOf(textBuffer.toString().trim());
        } else if ("resultTip".equalsIgnoreCase(localName)) {
            // The tip, button and URL fields are stored as trimmed strings exactly as sent.
            userSignResult.resultTip = textBuffer.toString().trim();
        } else if ("activityFlag".equalsIgnoreCase(localName)) {
            userSignResult.activityFlag = Long.valueOf(textBuffer.toString().trim());
        } else if ("prizeListUrl".equalsIgnoreCase(localName)) {
            userSignResult.prizeListUrl = textBuffer.toString().trim();
        } else if ("buttonTip".equalsIgnoreCase(localName)) {
            userSignResult.buttonTip = textBuffer.toString().trim();
        } else if ("buttonUrl".equalsIgnoreCase(localName)) {
            userSignResult.buttonUrl = textBuffer.toString().trim();
        } else if ("activityTip".equalsIgnoreCase(localName)) {
            userSignResult.activityTip = textBuffer.toString().trim();
        }
    }
}
