/*
 * Fills one BroadbandInfo from SAX events. The broadbandInfo start tag creates it, and each
 * recognised end tag stores its trimmed text, converted to Long or Integer for the numeric fields.
 * Callers read the public broadbandInfo after the parse.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.BroadbandInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BroadbandInfoHandler extends BaseXmlHandler {
    public BroadbandInfo broadbandInfo;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Each broadbandInfo start tag replaces the object, so with several such elements only the
        // last one's fields survive. A field that ends before any broadbandInfo start finds null
        // and throws NullPointerException.
        if (localName.equalsIgnoreCase("broadbandInfo")) {
            broadbandInfo = new BroadbandInfo();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("broadbandNumber")) {
            broadbandInfo.broadbandNumber = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("mobile")) {
            broadbandInfo.mobile = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("state")) {
            broadbandInfo.state = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("rate")) {
            broadbandInfo.rate = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("enjoyNo")) {
            // enjoyNo and flowNo parse as Integer, while rate and broadbandOrder parse as Long. An
            // enjoyNo of 3000000000 is outside int range and throws NumberFormatException here.
            broadbandInfo.enjoyNo = Integer.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("flowNo")) {
            broadbandInfo.flowNo = Integer.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("province")) {
            broadbandInfo.province = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("city")) {
            broadbandInfo.city = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("broadbandOrder")) {
            broadbandInfo.broadbandOrder = Long.valueOf(textBuffer.toString().trim());
        }
    }
}
