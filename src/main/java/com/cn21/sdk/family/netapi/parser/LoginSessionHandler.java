/*
 * Reads loginName, sessionKey and sessionSecret into a bean SessionInfo. At endDocument it copies
 * them into the netapi SessionInfo exposed as session.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.SessionInfo;

import org.xml.sax.SAXException;

public class LoginSessionHandler extends BaseXmlHandler {
    /**
     * Two types share the name SessionInfo. The bean class is written fully qualified to tell it
     * apart from the imported netapi class.
     */
    public com.cn21.sdk.family.netapi.bean.SessionInfo loginSessionInfo;
    public SessionInfo session;

    public LoginSessionHandler() {
        loginSessionInfo = new com.cn21.sdk.family.netapi.bean.SessionInfo();
        session = null;
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("loginName")) {
            loginSessionInfo.loginName = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("sessionKey")) {
            loginSessionInfo.sessionKey = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("sessionSecret")) {
            loginSessionInfo.sessionSecret = textBuffer.toString().trim();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // A tag missing from the reply leaves its bean field at the value the bean starts with,
        // and that value is passed on unchanged.
        session = new SessionInfo(loginSessionInfo.loginName,
                loginSessionInfo.sessionKey,
                loginSessionInfo.sessionSecret);
    }
}
