/*
 * Reads a report-settings XML reply into an ActionRptResult through SAX callbacks. The result
 * object is created when a reportResponse element opens. Later closing elements then fill its
 * switch, limit and interval fields from the trimmed buffered text.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.bean.ActionRptResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionReportHandler extends BaseXmlHandler {
	/**
	 * Stays null until a reportResponse element opens, so a document without that element leaves
	 * it null.
	 */
	public ActionRptResult actionRptResult = null;
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		
		if ("reportResponse".equalsIgnoreCase(localName)) {
			actionRptResult = new ActionRptResult();
		}
	}
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if ("reportSwitch".equalsIgnoreCase(localName)) {
			// Each branch checks for null, so a matching element that closes before any
			// reportResponse is skipped rather than stored; Long.valueOf or Integer.valueOf on
			// empty or non-numeric text still throws NumberFormatException.
			if (actionRptResult != null)
				actionRptResult.reportSwitch = Integer.valueOf(textBuffer.toString().trim());
		} 
		else if ("speedSampleDataLimit".equalsIgnoreCase(localName)) {
			if (actionRptResult != null)
				actionRptResult.speedSampleDataLimit = Long.valueOf(textBuffer.toString().trim());
		}
		else if ("transferErrorDataLimit".equalsIgnoreCase(localName)) {
			if (actionRptResult != null)
				actionRptResult.transferErrorDataLimit = Long.valueOf(textBuffer.toString().trim());
		}
		else if ("dataReportingInterval".equalsIgnoreCase(localName)) {
			if (actionRptResult != null)
				actionRptResult.dataReportingInterval = Long.valueOf(textBuffer.toString().trim());
		}
		else if ("speedSampleInterval".equalsIgnoreCase(localName)) {
			if (actionRptResult != null)
				actionRptResult.speedSampleInterval = Long.valueOf(textBuffer.toString().trim());
		}
	}
}
