/*
 * Reads message counters from a SAX response into a UsageStats object, which is created when the
 * first message element opens. Each recognised counter element's text is parsed as a long and
 * stored in one of its fields.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.UsageStats;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 家庭消息数解析器.
 */
public class MessageCountHandler extends BaseXmlHandler
{
	public UsageStats messageCount;
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		// The null check keeps the object created by the first message element, so later message
		// tags keep filling that same object instead of replacing it.
		if(localName.equalsIgnoreCase("message") && messageCount == null)
		{
			messageCount = new UsageStats();
		}
	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		
		if (localName.equalsIgnoreCase("activityMsg")) {
			messageCount.totalUpload = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("systemMsg")){
			messageCount.totalDownload = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("dynamicMsg")){
			messageCount.todayUpload = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("lastOpT")){
			messageCount.todayDownload = Long.valueOf(textBuffer.toString().trim());
		}
	}
}
