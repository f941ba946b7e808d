/*
 * Parses a QoS list response into a QosAbility that holds account-level order and dial fields plus
 * one nested QosInfo with the product details. The qosListResponse start tag creates the ability
 * once, and each qosInfo start tag creates a QosInfo and links it. End tags store trimmed text,
 * with numbers parsed by Long.valueOf. Fields are routed by tag name alone, not by nesting: the
 * first group of names writes to qosAbility and the second to the current qosInfo.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.QosAbility;
import com.cn21.sdk.family.netapi.bean.QosInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QosAbilityHandler extends BaseXmlHandler {

	public QosAbility qosAbility;
	/**
	 * Only the most recent qosInfo is kept. A second qosInfo element replaces the link on
	 * qosAbility, so the ability reports the last one.
	 */
	private QosInfo qosInfo;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if ("qosListResponse".equalsIgnoreCase(localName)) {
			// Guarded so that a repeated response tag keeps the fields already parsed.
			if (qosAbility == null) {
                qosAbility = new QosAbility();
            }
		} else if ("qosInfo".equalsIgnoreCase(localName)) {
			qosInfo = new QosInfo();
			// Requires qosListResponse to have started; if it has not, qosAbility is null and this
			// line throws NullPointerException.
			qosAbility.qosInfo = qosInfo;
		}

	}

	@Override
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		super.onEndElement(uri, localName, qName);
		// Ability fields. Any of these names writes to qosAbility, even when the element sits
		// inside qosInfo.
		if ("userId".equalsIgnoreCase(localName)) {
			qosAbility.userId = Long.valueOf(textBuffer.toString().trim());
		} else if ("isExistSpeedOrder".equalsIgnoreCase(localName)) {
			qosAbility.isExistSpeedOrder = Long.valueOf(textBuffer.toString().trim());
		} else if ("saleProdOrderId".equalsIgnoreCase(localName)) {
			qosAbility.saleProdOrderId = Long.valueOf(textBuffer.toString().trim());
		} else if ("isExistTryOrder".equalsIgnoreCase(localName)) {
			qosAbility.isExistTryOrder = Long.valueOf(textBuffer.toString().trim());
		} else if ("orderedDialAccount".equalsIgnoreCase(localName)) {
			// Dial accounts are kept as text and are not parsed.
			qosAbility.orderedDialAccount = textBuffer.toString().trim();
		} else if ("currentDialAccount".equalsIgnoreCase(localName)) {
			qosAbility.currentDialAccount = textBuffer.toString().trim();
		} else if ("dialAreaType".equalsIgnoreCase(localName)) {
			qosAbility.dialAreaType = Long.valueOf(textBuffer.toString().trim());
		} else if ("leftSpeedTryNum".equalsIgnoreCase(localName)) {
			qosAbility.leftSpeedTryNum = Long.valueOf(textBuffer.toString().trim());
		} else if ("speedTryContractId".equalsIgnoreCase(localName)) {
			qosAbility.speedTryContractId = Long.valueOf(textBuffer.toString().trim());
		} else if ("dialOrderStatus".equalsIgnoreCase(localName)) {
			qosAbility.dialOrderStatus = Long.valueOf(textBuffer.toString().trim());
		} else if ("dialAbilityStatus".equalsIgnoreCase(localName)) {
			qosAbility.dialAbilityStatus = Long.valueOf(textBuffer.toString().trim());
		} else if ("prodName".equalsIgnoreCase(localName)) {
			// Product fields need a qosInfo start first; otherwise qosInfo is null. prodName,
			// prodCode and isSpeedup stay strings, and every other field in this group must be a
			// whole number.
			qosInfo.prodName = textBuffer.toString().trim();
		} else if ("prodCode".equalsIgnoreCase(localName)) {
			qosInfo.prodCode = textBuffer.toString().trim();
		} else if ("totalMinutes".equalsIgnoreCase(localName)) {
			qosInfo.totalMinutes = Long.valueOf(textBuffer.toString().trim());
		} else if ("usedMinutes".equalsIgnoreCase(localName)) {
			qosInfo.usedMinutes = Long.valueOf(textBuffer.toString().trim());
		} else if ("restMinutes".equalsIgnoreCase(localName)) {
			qosInfo.restMinutes = Long.valueOf(textBuffer.toString().trim());
		} else if ("upRate".equalsIgnoreCase(localName)) {
			qosInfo.upRate = Long.valueOf(textBuffer.toString().trim());
		} else if ("upQosRate".equalsIgnoreCase(localName)) {
			qosInfo.upQosRate = Long.valueOf(textBuffer.toString().trim());
		} else if ("downRate".equalsIgnoreCase(localName)) {
			qosInfo.downRate = Long.valueOf(textBuffer.toString().trim());
		} else if ("downQosRate".equalsIgnoreCase(localName)) {
			qosInfo.downQosRate = Long.valueOf(textBuffer.toString().trim());
		} else if ("isSpeedup".equalsIgnoreCase(localName)) {
			qosInfo.isSpeedup = textBuffer.toString().trim();
		} else if ("qosSn".equalsIgnoreCase(localName)) {
			qosInfo.qosSn = Long.valueOf(textBuffer.toString().trim());
		} else if ("remainingTime".equalsIgnoreCase(localName)) {
			qosInfo.remainingTime = Long.valueOf(textBuffer.toString().trim());
		} else if ("prodType".equalsIgnoreCase(localName)) {
			qosInfo.prodType = Long.valueOf(textBuffer.toString().trim());
		} else if ("busiType".equalsIgnoreCase(localName)) {
			qosInfo.busiType = Long.valueOf(textBuffer.toString().trim());
		}

	}
}
