/*
 * Builds a MemberStatistics object from a SAX stream. A familySignInfo element creates a fresh
 * object. When each recognised child element closes, its trimmed text is converted and written
 * into one of that object's fields.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.MemberStatistics;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 家庭签到信息解析器.
 */
public class FamilySignInfoHandler extends BaseXmlHandler
{
	public MemberStatistics signInfo;
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		// Tags are compared case-insensitively. A second familySignInfo element replaces the
		// earlier object, so only the last one is kept.
		if(localName.equalsIgnoreCase("familySignInfo"))
		{
			signInfo = new MemberStatistics();
		}
	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		
		// Each branch needs signInfo to exist already, so these tags must appear inside
		// familySignInfo. Numeric branches throw NumberFormatException on empty or non-numeric
		// text.
		if (localName.equalsIgnoreCase("signFamilyId")) {
			signInfo.startTime = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("userId")){
			signInfo.userId = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("signStatus")){
			signInfo.endTime = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("signTime")){
			signInfo.deviceName = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("bonusSpace")){
			signInfo.dataSize = Long.valueOf(textBuffer.toString().trim());
		}
	}
}
