/*
 * Reads a login reply into a UserLogin and, once the document ends, builds a Session from it. The
 * login name, session key, secret, keep-alive value and access token are set as their elements
 * close. endDocument copies them into the new Session.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UserLogin;
import com.cn21.ecloud.netapi.Session;

import org.xml.sax.SAXException;

/**
 * 用户登录 SAX Handler
 *
 */
public class UserLoginHandler extends BaseXmlHandler {
	public UserLogin userLogin = new UserLogin();
	/**
	 * Stays null until endDocument runs, so callers must read it only after parsing finishes.
	 */
	public Session session = null;
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if ("loginName".equalsIgnoreCase(localName)) {
			userLogin.setLoginName(textBuffer.toString().trim());
		} 
		else if ("sessionKey".equalsIgnoreCase(localName)) {
			userLogin.setSessionKey(textBuffer.toString().trim());
		}
		else if ("sessionSecret".equalsIgnoreCase(localName)) {
			userLogin.setSessionSecret(textBuffer.toString().trim());
		}
		else if ("keepAlive".equalsIgnoreCase(localName)) {
			// parseLong throws NumberFormatException on empty or non-numeric text.
			userLogin.setKeepAlive(Long.parseLong(textBuffer.toString().trim()));
		}
		else if("eAccessToken".equalsIgnoreCase(localName)) {
			userLogin.seteAccessToken(textBuffer.toString().trim());
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// keepAlive is narrowed from long to int by the cast, so a value above Integer.MAX_VALUE
		// wraps to a different number; missing elements pass whatever UserLogin holds by default.
		session = new Session(userLogin.getLoginName(), userLogin.getSessionKey(), userLogin.getSessionSecret(), 
				(int)userLogin.getKeepAlive());
		session.seteAccessToken(userLogin.geteAccessToken());
	}
}
