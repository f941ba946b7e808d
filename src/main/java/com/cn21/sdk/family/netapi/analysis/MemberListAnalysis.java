/*
 * Builds a FamilyMemberList in which each memberList element is one member: the container is
 * created at memberListResponse, each memberList appends a new FamilyMember, and later tags fill
 * that member.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;

import org.xml.sax.Attributes;

public class MemberListAnalysis extends ErrorAnalysis{

	/**
	 * Null until memberListResponse opens; a second memberListResponse keeps the same container.
	 */
	public FamilyMemberList familyMemberList = null;
	
	private FamilyMember familyMember;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("memberListResponse")) {
			if(familyMemberList == null) {
				familyMemberList = new FamilyMemberList();
			}
		} else if(localName.equalsIgnoreCase("memberList")) {
			// Each memberList element starts a new member rather than a new list, so members
			// follow one another in document order.
			familyMember = new FamilyMember();
			familyMemberList.memberList.add(familyMember);
		}
	}
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("remarkName")) {
			familyMember.remarkName = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("userId")) {
			// userId and userRole are parsed as Long; createTime and headPortraitUrl stay as
			// trimmed strings.
			familyMember.userId = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("userRole")) {
			familyMember.userRole = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("createTime")) {
			familyMember.createTime = buf.toString().trim();
			 
		} else if(localName.equalsIgnoreCase("headPortraitUrl")) {
			familyMember.headPortraitUrl = buf.toString().trim(); 
		}
		
	}
}
