/*
 * Builds userList from a user-list response. Each user element appends a new UserInfoExt at once
 * and makes it current, and onEndElement fills its login name, portrait URL and nickname from the
 * matching closing elements.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UserInfoExt;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 处理服务器返回的xml，转换为用户列表bean类对象
 */
public class UserListHandler extends BaseXmlHandler {
	public List<UserInfoExt> userList = null;
	
	private UserInfoExt currentUser;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("userList".equalsIgnoreCase(localName)) {
			// The list is created only if it is absent, so a second userList element, or reusing
			// the handler, appends to the existing list instead of replacing it.
			if (userList == null) {
				userList = new ArrayList<UserInfoExt>();
			}
		} else if ("user".equalsIgnoreCase(localName)) {
			currentUser = new UserInfoExt();
			userList.add(currentUser);
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		if ("userAccount".equalsIgnoreCase(localName)) {
			currentUser.loginName = textBuffer.toString().trim();
		} else if ("headPortraitUrl".equalsIgnoreCase(localName)) {
			currentUser.headPortraitUrl = textBuffer.toString().trim();
		} else if ("nickname".equalsIgnoreCase(localName)) {
			currentUser.nickname = textBuffer.toString().trim();
		}
	}

}
