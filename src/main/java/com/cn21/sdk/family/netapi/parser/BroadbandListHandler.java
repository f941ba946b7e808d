/*
 * Collects broadband entries into a BroadbandList. Each broadbandInfo start tag appends a fresh
 * entry, and the broadbandNumber and broadbandOrder end tags fill the entry added last.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.BroadbandList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BroadbandListHandler extends BaseXmlHandler {
    /**
     * Entry currently being filled. It is already in the list, so writes to it show up in
     * broadbandList without a further add.
     */
    private BroadbandList.BroadbandInfo broadbandInfo;
    public BroadbandList broadbandList;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("broadbandList")) {
            // A second broadbandList tag would replace the list, and the entries collected so far
            // would no longer be reachable from broadbandList.
            broadbandList = new BroadbandList();
        } else if (localName.equalsIgnoreCase("broadbandInfo")) {
            broadbandInfo = new BroadbandList.BroadbandInfo();
            broadbandList.broadbandList.add(broadbandInfo);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("broadbandNumber")) {
            broadbandInfo.broadbandNumber = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("broadbandOrder")) {
            broadbandInfo.broadbandOrder = Long.valueOf(textBuffer.toString().trim());
        }
    }
}
