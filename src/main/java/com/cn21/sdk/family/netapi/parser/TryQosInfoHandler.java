/*
 * Builds a TryQosInfo, holding a trial order's saleProdOrderId and one nested QosInfo, from SAX
 * events. The TryQosInfo start tag creates the outer object once. Each qosInfo start tag makes a
 * fresh QosInfo and links it, and the end tags after that fill it with trimmed text, parsed as
 * Long except for prodName, prodCode and isSpeedup.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.bean.TryQosInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TryQosInfoHandler extends BaseXmlHandler {
    public TryQosInfo tryQosInfo;
	/**
	 * Current product record. It stays set after its element closes, so later product tags still
	 * write to it.
	 */
	private QosInfo qosInfo;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("TryQosInfo".equalsIgnoreCase(localName)) {
			// Guarded so a repeated TryQosInfo tag does not discard a saleProdOrderId already
			// read. Names compare ignoring case, so tryqosinfo matches too.
			if (tryQosInfo == null) {
                tryQosInfo = new TryQosInfo();
            }
		}else if ("qosInfo".equalsIgnoreCase(localName)) {
			qosInfo = new QosInfo();
			// qosInfo must come inside or after TryQosInfo, or tryQosInfo is null here.
			tryQosInfo.qosInfo = qosInfo;
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		// saleProdOrderId is the only field on the outer object; every other tag goes to qosInfo.
		// Unlike QosAbilityHandler, this handler has no busiType branch.
		if ("saleProdOrderId".equalsIgnoreCase(localName)) {
			tryQosInfo.saleProdOrderId = Long.valueOf(textBuffer.toString().trim());
		}else if("prodName".equalsIgnoreCase(localName)){
			qosInfo.prodName = textBuffer.toString().trim();
		}else if ("prodCode".equalsIgnoreCase(localName)) {
			qosInfo.prodCode = textBuffer.toString().trim();
		}else if ("totalMinutes".equalsIgnoreCase(localName)) {
			qosInfo.totalMinutes = Long.valueOf(textBuffer.toString()
					.trim());
		}else if ("usedMinutes".equalsIgnoreCase(localName)) {
			qosInfo.usedMinutes = Long.valueOf(textBuffer.toString().trim());
		}else if ("restMinutes".equalsIgnoreCase(localName)) {
			qosInfo.restMinutes = Long.valueOf(textBuffer.toString().trim());
		}else if ("upRate".equalsIgnoreCase(localName)) {
			qosInfo.upRate = Long.valueOf(textBuffer.toString().trim());
		}else if ("upQosRate".equalsIgnoreCase(localName)) {
			qosInfo.upQosRate = Long.valueOf(textBuffer.toString()
					.trim());
		}else if ("downRate".equalsIgnoreCase(localName)) {
			qosInfo.downRate = Long.valueOf(textBuffer.toString()
					.trim());
		}else if ("downQosRate".equalsIgnoreCase(localName)) {
			qosInfo.downQosRate = Long.valueOf(textBuffer.toString()
					.trim());
		}else if ("isSpeedup".equalsIgnoreCase(localName)) {
			qosInfo.isSpeedup = textBuffer.toString().trim();
		}else if ("qosSn".equalsIgnoreCase(localName)) {
			qosInfo.qosSn = Long.valueOf(textBuffer.toString().trim());
		}else if ("remainingTime".equalsIgnoreCase(localName)) {
			qosInfo.remainingTime = Long.valueOf(textBuffer.toString()
					.trim());
		}else if ("prodType".equalsIgnoreCase(localName)) {
			qosInfo.prodType = Long.valueOf(textBuffer.toString().trim());
		}
	}

}
