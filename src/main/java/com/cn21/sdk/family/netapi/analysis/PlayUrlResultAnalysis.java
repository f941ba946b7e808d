/*
 * Reads a PlayUrlResult, created when its element opens, whose url, onLineFlags and playerUrl are
 * then filled from matching tags.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.PlayUrlResult;

import org.xml.sax.Attributes;

public class PlayUrlResultAnalysis extends ErrorAnalysis {
	public PlayUrlResult playUrlResult; 
	
	public PlayUrlResultAnalysis() {}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		// Matching ignores case, so playUrlResult in any casing creates the result.
		if(localName.equalsIgnoreCase("PlayUrlResult")) {
			playUrlResult = new PlayUrlResult();
		}
	}	
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("url")) {
			playUrlResult.url = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("onLineFlags")) {
			// onLineFlags is parsed as a Long; url and playerUrl stay as strings.
			playUrlResult.onLineFlags = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("playerUrl")) {
			playUrlResult.playerUrl = buf.toString().trim();
		}   
	}
}
