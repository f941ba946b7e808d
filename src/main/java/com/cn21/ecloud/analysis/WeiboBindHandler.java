/*
 * Collects one WeiboBind per microblogBind element of a binding reply. An opening tag creates the
 * current entry, microblogCode fills it, and the closing tag adds it to weiboBindList.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.WeiboBind;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WeiboBindHandler extends BaseXmlHandler {
	
	/**
	 * Starts empty, so a reply with no microblogBind elements yields an empty list rather than
	 * null.
	 */
	public List<WeiboBind> weiboBindList = new ArrayList<WeiboBind>();
	
	private WeiboBind currentWeiboBind;
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		
		if ("microblogBind".equalsIgnoreCase(localName)) {
			currentWeiboBind = new WeiboBind();
		}
	}

	@Override
	public void onEndElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);

		if ("microblogCode".equalsIgnoreCase(localName)) {
			currentWeiboBind.microblogCode = textBuffer.toString().trim();
		} else if ("microblogBind".equalsIgnoreCase(localName)) {
			weiboBindList.add(currentWeiboBind);
		}
	}
}
