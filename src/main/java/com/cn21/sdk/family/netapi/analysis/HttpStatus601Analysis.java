/*
 * Holds the waiting time from a response whose type name ends in 601: message exists from
 * construction and waitingTime is parsed as a Long.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.HttpStatus601Message;

public class HttpStatus601Analysis extends ErrorAnalysis {
	public HttpStatus601Message message = new HttpStatus601Message();
	
	public HttpStatus601Analysis() {
		
	}
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("waitingTime")) {
			message.waitingTime =  Long.valueOf(buf.toString().trim());
		}
	}
}
