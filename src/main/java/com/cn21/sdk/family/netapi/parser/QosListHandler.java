/*
 * SAX handler that builds a list of QoS entries. The response root creates the list once, and each
 * qosInfo element appends a new entry that becomes current. Each closing field tag then writes its
 * trimmed text into that entry. Most fields are parsed as Long; prodName, prodCode and isSpeedup
 * stay text.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.QosAbilityList;
import com.cn21.sdk.family.netapi.bean.QosInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QosListHandler extends BaseXmlHandler {

    public QosAbilityList qosAbilityList;
    private QosInfo currentQosInfo;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);

        if (localName.equalsIgnoreCase("qosListResponse")) {
            // Created only once, so a repeated root element keeps adding to the same list.
            if (qosAbilityList == null) {
                qosAbilityList = new QosAbilityList();
            }
        } else if (localName.equalsIgnoreCase("qosInfo")) {
            currentQosInfo = new QosInfo();
            // Needs the root element first; entries are added before their fields are filled, so
            // list order follows document order.
            qosAbilityList.qosAbilityList.add(currentQosInfo);
        }

    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        // A field tag before any qosInfo finds currentQosInfo null; numeric tags throw
        // NumberFormatException on empty or non-numeric text or on values outside the long range.
        if (localName.equalsIgnoreCase("prodName"))
            currentQosInfo.prodName = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("prodCode"))
            currentQosInfo.prodCode = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("totalMinutes"))
            currentQosInfo.totalMinutes = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("usedMinutes"))
            currentQosInfo.usedMinutes = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("restMinutes"))
            currentQosInfo.restMinutes = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("upRate"))
            currentQosInfo.upRate = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("upQosRate"))
            currentQosInfo.upQosRate = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("downRate"))
            currentQosInfo.downRate = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("downQosRate"))
            currentQosInfo.downQosRate = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("isSpeedup"))
            currentQosInfo.isSpeedup = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("qosSn"))
            currentQosInfo.qosSn = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("remainingTime"))
            currentQosInfo.remainingTime = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("prodType"))
            currentQosInfo.prodType = Long.valueOf(textBuffer.toString().trim());

    }
}
