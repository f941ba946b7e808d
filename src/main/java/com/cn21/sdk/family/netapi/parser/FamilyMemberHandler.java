/*
 * Fills a single FamilyMember from the end tags remarkName, account, userId, userRole, createTime
 * and headPortraitUrl, with userId and userRole parsed as longs.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FamilyMember;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FamilyMemberHandler extends BaseXmlHandler {

    public FamilyMember member;

    public FamilyMemberHandler(){
        // The member exists from construction, so no start tag is needed and member is never null,
        // even for a document that has none of these tags.
        member = new FamilyMember();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Only delegates to the base handler; no element here creates or resets an object.
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // Tags are matched anywhere in the document, so if it holds several members, each later
        // value overwrites the earlier one.
        if(localName.equalsIgnoreCase("remarkName")){
            member.remarkName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("account")){
            member.account = text.toString().trim();
        }else if(localName.equalsIgnoreCase("userId")){
            member.userId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("userRole")){
            member.userRole = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("createTime")){
            member.createTime = text.toString().trim();
        }else if(localName.equalsIgnoreCase("headPortraitUrl")){
            member.headPortraitUrl = text.toString().trim();
        }
    }

}
