/*
 * Copies extended user profile fields from an XML reply into one UserInfoExt. Each field is set as
 * its matching element closes.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UserInfoExt;

import org.xml.sax.SAXException;

public class UserInfoExtHandler extends BaseXmlHandler  {
	
	/**
	 * Created with the handler, so fields whose elements are absent keep the UserInfoExt defaults.
	 */
	public UserInfoExt userInfoExt = new UserInfoExt();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if ("loginName".equalsIgnoreCase(localName)) {
			// All fields except safeQustion are stored as trimmed strings, including gender and
			// birthday, with no format checking.
			userInfoExt.loginName = textBuffer.toString().trim();
			
		} else if ("headPortraitUrl".equalsIgnoreCase(localName)) {
			userInfoExt.headPortraitUrl = textBuffer.toString().trim();
		} 
		else if ("nickname".equalsIgnoreCase(localName)) {
			userInfoExt.nickname = textBuffer.toString().trim();
		} 
		else if ("gender".equalsIgnoreCase(localName)) {
			userInfoExt.gender = textBuffer.toString().trim();
		} 
		else if ("birthday".equalsIgnoreCase(localName)) {
			userInfoExt.birthday = textBuffer.toString().trim();
		} 
		else if ("realname".equalsIgnoreCase(localName)) {
			userInfoExt.realname = textBuffer.toString().trim();
		} 
		else if ("mobile".equalsIgnoreCase(localName)) {
			userInfoExt.mobile = textBuffer.toString().trim();
		} 
		else if ("email".equalsIgnoreCase(localName)) {
			userInfoExt.email = textBuffer.toString().trim();
		} 
		else if ("idNumber".equalsIgnoreCase(localName)) {
			userInfoExt.idNumber = textBuffer.toString().trim();
		} 
		else if ("safeMobile".equalsIgnoreCase(localName)) {
			userInfoExt.safeMobile = textBuffer.toString().trim();
		} 
		else if ("safeQustion".equalsIgnoreCase(localName)) {
			// safeQustion is the only numeric field here; Long.valueOf throws
			// NumberFormatException on empty or non-numeric text, which ends the parse.
			userInfoExt.safeQustion = Long.valueOf(textBuffer.toString().trim());
		} 
		
	}

}
