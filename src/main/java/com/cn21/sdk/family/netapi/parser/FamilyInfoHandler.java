/*
 * Parses one family record into a Family. The familyInfo start tag creates it, and each recognised
 * end tag sets a field from the trimmed text: as a long for id, type, userRole, count, price and
 * space, and as a string for remarkName, createTime and expireTime.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.Family;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FamilyInfoHandler extends BaseXmlHandler {

    public Family family;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("familyInfo")) {
            // Each familyInfo element creates a new Family, so only the last one in the document
            // is returned.
            family = new Family();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if(localName.equalsIgnoreCase("familyId")) {
            // The familyId tag fills the field named id, and any field tag that comes before
            // familyInfo finds family null.
            family.id = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("type")) {
            family.type = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("remarkName")) {
            family.remarkName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("createTime")) {
            family.createTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("userRole")) {
            family.userRole = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("count")) {
            family.count = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("expireTime")) {
            family.expireTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("price")) {
            // price and space are read here, whereas the list parser reads useFlag instead.
            family.price = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("space")) {
            family.space = Long.valueOf(text.toString().trim());
        }
    }

}
