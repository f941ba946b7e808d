/*
 * Turns a login reply into a SessionInfo in two stages: end tags store text in an ApiConfig used
 * as a holder, and endDocument builds the session from it. Each tag goes to an ApiConfig slot
 * chosen by position rather than by name: loginName to the API host, sessionKey to the upload
 * host, sessionSecret to the download host, and the three numeric values to the timeouts.
 * endDocument reads the same slots back, so both halves must change together.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.ApiConfig;

import org.xml.sax.SAXException;

/**
 * @className LoginHandler
 */
public class LoginHandler extends BaseXmlHandler {
    public ApiConfig loginInfo;
    public SessionInfo session;

    /**
     * session stays null until endDocument runs, so a caller that reads it after a parse that
     * stopped midway gets null.
     */
    public LoginHandler() {
        loginInfo = new ApiConfig();
        session = null;
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("loginName")) {
            loginInfo.setApiHost(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("sessionKey")) {
            loginInfo.setUploadHost(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("sessionSecret")) {
            loginInfo.setDownloadHost(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("keepAlive")) {
            // The numeric values parse with Long.parseLong, so a blank value throws
            // NumberFormatException.
            loginInfo.setTimeout(Long.parseLong(textBuffer.toString().trim()));
        } else if (localName.equalsIgnoreCase("getFileDiffSpan")) {
            loginInfo.setReadTimeout(Long.parseLong(textBuffer.toString().trim()));
        } else if (localName.equalsIgnoreCase("getUserInfoSpan")) {
            loginInfo.setWriteTimeout(Long.parseLong(textBuffer.toString().trim()));
        } else if (localName.equalsIgnoreCase("eAccessToken")) {
            loginInfo.seteAccessToken(textBuffer.toString().trim());
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // The long values are narrowed to int with a plain cast that keeps only the low 32 bits,
        // so a keepAlive of 4294967296 becomes 0.
        session = new SessionInfo(loginInfo.getApiHost(),
                loginInfo.getUploadHost(), loginInfo.getDownloadHost(),
                (int) loginInfo.getTimeout());
        session.seteAccessToken(loginInfo.geteAccessToken());
        session.setConnectType((int) loginInfo.getReadTimeout());
        session.setNetworkType((int) loginInfo.getWriteTimeout());
    }
}
