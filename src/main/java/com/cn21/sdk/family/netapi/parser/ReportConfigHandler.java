/*
 * Parses a data-report configuration from SAX events. A reportResponse element creates the
 * DataReportConfig. When each recognised setting's element closes, its trimmed text is converted
 * to a number.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DataReportConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取数据上报配置信息的解析器.
 */
public class ReportConfigHandler extends BaseXmlHandler
{
	/**
	 * Stays null when the response has no reportResponse element, so callers must check it before
	 * use.
	 */
	public DataReportConfig reportConfig = null;
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		if (localName.equalsIgnoreCase("reportResponse")) {
			reportConfig = new DataReportConfig();
		}
	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		if (localName.equalsIgnoreCase("reportSwitch")) {
			// Every branch checks reportConfig first, so settings outside reportResponse are
			// skipped instead of failing. Empty or malformed numeric text still throws
			// NumberFormatException.
			if(reportConfig != null){
				reportConfig.reportSwitch = Integer.valueOf(textBuffer.toString().trim());
			}
		}else if(localName.equalsIgnoreCase("speedSampleDataLimit")){
			if(reportConfig != null){
				reportConfig.speedSampleDataLimit = Long.valueOf(textBuffer.toString().trim());
			}
		}else if(localName.equalsIgnoreCase("transferErrorDataLimit")){
			if(reportConfig != null){
				reportConfig.transferErrorDataLimit = Long.valueOf(textBuffer.toString().trim());
			}
		}else if(localName.equalsIgnoreCase("dataReportingInterval")){
			if(reportConfig != null){
				reportConfig.dataReportingInterval = Long.valueOf(textBuffer.toString().trim());
			}
		}else if(localName.equalsIgnoreCase("speedSampleInterval")){
			if(reportConfig != null){
				reportConfig.speedSampleInterval = Long.valueOf(textBuffer.toString().trim());
			}
		}
	}
	
}
