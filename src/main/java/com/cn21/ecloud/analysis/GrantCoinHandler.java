/*
 * Collects the result, memo, coin and resultTip values of a coin-grant response into
 * grantCoinResult as each element closes, using the trimmed textBuffer text.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.GrantCoinResult;

import org.xml.sax.SAXException;

public class GrantCoinHandler extends BaseXmlHandler {
	public GrantCoinResult grantCoinResult = new GrantCoinResult();
	@Override
	public void onEndElement(String uri, String localName, String name)
			throws SAXException {
		super.onEndElement(uri, localName, name);
		if("result".equalsIgnoreCase(localName)){
			this.grantCoinResult.result = textBuffer.toString().trim();
		}else if("memo".equalsIgnoreCase(localName)){
			this.grantCoinResult.memo = textBuffer.toString().trim();
		}else if("coin".equalsIgnoreCase(localName)){
			// Integer.valueOf throws NumberFormatException if the coin text is empty or not an
			// integer, and that stops this parse.
			this.grantCoinResult.coin = Integer.valueOf(textBuffer.toString().trim());
		}else if("resultTip".equalsIgnoreCase(localName)){
			this.grantCoinResult.resultTip = textBuffer.toString().trim();
		}
		
	}
}
