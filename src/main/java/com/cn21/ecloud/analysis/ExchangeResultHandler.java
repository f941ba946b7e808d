/*
 * Reads an exchange result response into exchangeResult, a single object made with the handler,
 * storing the trimmed text of each recognized closing element. spaceValue is the only field parsed
 * as a number, so non-numeric text there throws NumberFormatException.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ExchangeResult;

import org.xml.sax.SAXException;

public class ExchangeResultHandler extends BaseXmlHandler{

	public ExchangeResult exchangeResult = new ExchangeResult();
	
	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if ("cardSerial".equalsIgnoreCase(localName)) {
			exchangeResult.cardSerial = textBuffer.toString().trim();
		} else if ("loginName".equalsIgnoreCase(localName)) {
			exchangeResult.loginName = textBuffer.toString().trim();
		} else if ("spaceValue".equalsIgnoreCase(localName)) {
			exchangeResult.spaceValue = Long.valueOf(textBuffer.toString().trim());
		} else if ("authStart".equalsIgnoreCase(localName)) {
			exchangeResult.authStart = textBuffer.toString().trim();
		}  else if ("authEnd".equalsIgnoreCase(localName)) {
			exchangeResult.authEnd = textBuffer.toString().trim();
		}	
	}

}
