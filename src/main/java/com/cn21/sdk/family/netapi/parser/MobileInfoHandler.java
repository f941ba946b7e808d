/*
 * SAX handler that fills a single mobile info object. The mobileInfo element creates it, and each
 * closing field tag stores its trimmed text there, with the two flag fields parsed as Long. A
 * field tag seen before mobileInfo finds the object null.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.MobileInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MobileInfoHandler extends BaseXmlHandler {

    public MobileInfo mobileInfo;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);
        // A second mobileInfo element replaces the object and drops the fields read so far.
        if (localName.equalsIgnoreCase("mobileInfo"))
            mobileInfo = new MobileInfo();
    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        // isTelcomMobile and isGDMobile throw NumberFormatException on non-numeric text; the other
        // fields are stored as text.
        if (localName.equalsIgnoreCase("mobile"))
            mobileInfo.mobile = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("isTelcomMobile"))
            mobileInfo.isTelcomMobile = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("isGDMobile"))
        	mobileInfo.isGDMobile = Long.valueOf(textBuffer.toString().trim());
        else if (localName.equalsIgnoreCase("areaCode"))
        	mobileInfo.areaCode = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("city"))
        	mobileInfo.city = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("province"))
        	mobileInfo.province = textBuffer.toString().trim();
        else if (localName.equalsIgnoreCase("provinceCode"))
        	mobileInfo.provinceCode = textBuffer.toString().trim();
            
    }
}
