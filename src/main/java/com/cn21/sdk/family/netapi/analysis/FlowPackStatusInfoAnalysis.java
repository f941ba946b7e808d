/*
 * Fills one FlowPackStatusInfo: the object is created when the flowPackStatusInfo element opens,
 * and parseElement copies mobile, orderType and status into it.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;

import org.xml.sax.Attributes;

public class FlowPackStatusInfoAnalysis extends ErrorAnalysis {
	/**
	 * Null until flowPackStatusInfo opens, so the fields it holds can only be set after that; a
	 * second such element replaces the object.
	 */
	public FlowPackStatusInfo info;
	public FlowPackStatusInfoAnalysis() {}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("flowPackStatusInfo")) {
			info = new FlowPackStatusInfo();
		} 
	}
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("mobile")) {
			info.mobile = buf.toString().trim();	
		} else if(localName.equalsIgnoreCase("orderType")) {
			// orderType and status go through Integer.valueOf, which throws NumberFormatException
			// on text that is not a number.
			info.orderType = Integer.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("status")) {
			info.status = Integer.valueOf(buf.toString().trim());	
		}
	}
}
