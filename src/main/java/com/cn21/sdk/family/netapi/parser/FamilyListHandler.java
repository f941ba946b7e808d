/*
 * Collects families into a FamilyList. familyListResponse creates the list once, each familyInfo
 * appends a new Family, and end tags fill the family appended last, with numeric values read
 * through Long.valueOf. It reads useFlag but not price or space, which the single-family parser
 * reads.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.FamilyList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FamilyListHandler extends BaseXmlHandler {

    /**
     * Stays null until familyListResponse is seen, so a document without that element leaves it
     * null.
     */
    public FamilyList familyList = null;
    private Family family;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("familyListResponse")){
            if(familyList == null){
                familyList = new FamilyList();
            }
        }else if(localName.equalsIgnoreCase("familyInfo")){
            family = new Family();
            // Added at its start tag, so the family is in the list even without child tags, and
            // later fields fill this same object.
            familyList.families.add(family);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if(localName.equalsIgnoreCase("familyId")){
            // Any family field that comes before the first familyInfo finds family null.
            family.id = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("type")){
            family.type = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("remarkName")){
            family.remarkName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("createTime")){
            family.createTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("userRole")){
            family.userRole = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("count")){
            family.count = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("expireTime")){
            family.expireTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("useFlag")){
            // useFlag is parsed as a long, so empty text throws NumberFormatException.
            family.useFlag = Long.valueOf(text.toString().trim());
        }
    }

}
