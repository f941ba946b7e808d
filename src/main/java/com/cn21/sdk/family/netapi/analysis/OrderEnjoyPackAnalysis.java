/*
 * Stores the number in the result element as a long, which stays 0 if no such element is parsed.
 */
package com.cn21.sdk.family.netapi.analysis;

public class OrderEnjoyPackAnalysis extends ErrorAnalysis{
	public long result;
	public OrderEnjoyPackAnalysis() {}

	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("result")) {
			// Long.valueOf's result is unboxed into the primitive field.
			result = Long.valueOf(buf.toString().trim());	
		}
	}
}
