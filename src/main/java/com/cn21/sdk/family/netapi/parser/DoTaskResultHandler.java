/*
 * Reads the outcome of an operation. The doTaskResult start tag creates a SimpleResult, and the
 * result end tag stores its trimmed text parsed as an int.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.SimpleResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DoTaskResultHandler extends BaseXmlHandler {

    public SimpleResult result;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("doTaskResult")){
            result = new SimpleResult();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // A result element that comes before doTaskResult finds result null. Non-numeric text
        // makes Integer.valueOf throw.
        if(localName.equalsIgnoreCase("result")){
            result.result = Integer.valueOf(text.toString().trim());
        }
    }

}
