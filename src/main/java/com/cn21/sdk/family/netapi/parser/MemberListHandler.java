/*
 * Builds a FamilyMemberList from a SAX member-list response. memberListResponse creates the list,
 * and every memberInfo appends a new FamilyMember. Closing child elements fill fields of the most
 * recently appended member.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Member List解析器.
 */
public class MemberListHandler extends BaseXmlHandler
{
	/**
	 * Stays null until a memberListResponse element is seen.
	 */
	public FamilyMemberList memberList = null;
	private FamilyMember currentMember;
	
	@Override
	public void startElement(String url, String localName, String qname, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qname, attr);
		if(localName.equalsIgnoreCase("memberListResponse"))
		{
			memberList = new FamilyMemberList();
		}
		else if(localName.equalsIgnoreCase("memberInfo"))
		{
			// The member is added before its fields are parsed, so it appears in the list even if
			// its children are missing. memberInfo must come after memberListResponse, or
			// memberList is still null.
			currentMember = new FamilyMember();
			memberList.members.add(currentMember);
		}
	}
	
	@Override
	public void onEndElement(String url, String localName, String qname) throws SAXException
	{
		super.onEndElement(url, localName, qname);
		if(localName.equalsIgnoreCase("remarkName"))
		{
			currentMember.remarkName = textBuffer.toString().trim();
		}
		else if(localName.equalsIgnoreCase("account"))
		{
			currentMember.account = textBuffer.toString().trim();
		}
		else if(localName.equalsIgnoreCase("userId"))
		{
			currentMember.userId = Long.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("userRole"))
		{
			currentMember.userRole= Long.valueOf(textBuffer.toString().trim());
		}
		else if(localName.equalsIgnoreCase("createTime"))
		{
			currentMember.createTime = textBuffer.toString().trim();
		}
		else if(localName.equalsIgnoreCase("headPortraitUrl"))
		{
			currentMember.headPortraitUrl = textBuffer.toString().trim();
		}
	}
	
}
