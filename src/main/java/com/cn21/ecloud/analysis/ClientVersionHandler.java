/*
 * Collects a client version check response into clientVersionCheck, a single object created with
 * the handler. It copies the trimmed text of each recognized closing element into the matching
 * field. Elements may arrive in any order, and unrecognized ones are ignored.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ClientVersionCheck;

import org.xml.sax.SAXException;

public class ClientVersionHandler extends BaseXmlHandler{

	public ClientVersionCheck clientVersionCheck = new ClientVersionCheck();
	
	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if ("upgrade".equalsIgnoreCase(localName)) {
			clientVersionCheck.upgrade = textBuffer.toString().trim();
		} else if ("clientVersion".equalsIgnoreCase(localName)) {
			clientVersionCheck.cientVersion = textBuffer.toString().trim();
		}else if ("downloadUrl".equalsIgnoreCase(localName)) {
			clientVersionCheck.downloadUrl = textBuffer.toString().trim();
		}else if ("upgradeTip".equalsIgnoreCase(localName)) {
			clientVersionCheck.upgradeTip = textBuffer.toString().trim();
		}else if ("installFileSize".equalsIgnoreCase(localName)) {
			// The only numeric field; empty or non-numeric text throws NumberFormatException.
			clientVersionCheck.installFileSize = Long.valueOf(textBuffer.toString().trim());
		}else if ("md5".equalsIgnoreCase(localName)) {
			clientVersionCheck.md5 = textBuffer.toString().trim();
		}
	}
}
