/*
 * Reads the reply to a QoS start into one StartQos. The qosInfo start tag creates it, and the end
 * tags of its ten fields copy in trimmed text, with every field except prodCode parsed by
 * Long.valueOf.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.StartQos;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StartQosHandler extends BaseXmlHandler{
    public StartQos startQos;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A new StartQos is made on each qosInfo start, so with several qosInfo elements only the
        // last survives. A field that ends before any qosInfo start hits a null startQos.
        if (localName.equalsIgnoreCase("qosInfo")) {
            startQos = new StartQos();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);

        // Any other tag name falls through and is ignored. For example, remainingTime with the
        // text " 120 " stores 120 after the trim.
        if (localName.equalsIgnoreCase("qosSn")) {
            startQos.qosSn = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("prodCode")) {
            startQos.prodCode = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("totalMinutes")) {
            startQos.totalMinutes = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("usedMinutes")) {
            startQos.usedMinutes = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("restMinutes")) {
            startQos.restMinutes = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("remainingTime")) {
            startQos.remainingTime = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("upQosRate")) {
            startQos.upQosRate = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("downQosRate")) {
            startQos.downQosRate = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("upRate")) {
            startQos.upRate = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("downRate")) {
            startQos.downRate = Long.valueOf(textBuffer.toString().trim());
        }
    }
}
