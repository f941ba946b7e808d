/*
 * Parses a flow-pack status response with SAX. A response element creates a FlowPackStatusInfo,
 * flowPackList gives it a new list, and each flowInfo appends a new FlowPackBean that later child
 * elements fill. Elements must nest in that order, because each step uses the object created by
 * the step before.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.FlowPackBean;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取流量包状态的解析器.
 */
public class FlowPackStatusHandler extends BaseXmlHandler
{
	public FlowPackStatusInfo flowPackStatus;
	private FlowPackBean currentFlowPack;
	
	@Override
	public void startElement(String url, String localName, String qName, Attributes attr)
			throws SAXException
	{
		super.startElement(url, localName, qName, attr);
		if (localName.equalsIgnoreCase("response")) {
			flowPackStatus = new FlowPackStatusInfo();
		}else if(localName.equalsIgnoreCase("flowPackList")){
			// A second flowPackList replaces the list and drops the entries already added.
			flowPackStatus.flowPackList = new ArrayList<FlowPackBean>();
		}else if(localName.equalsIgnoreCase("flowInfo")){
			currentFlowPack = new FlowPackBean();
			flowPackStatus.flowPackList.add(currentFlowPack);
		}

	}
	
	@Override
	public void onEndElement(String url, String localName, String qName) throws SAXException
	{
		super.onEndElement(url, localName, qName);
		// mobile and status belong to the whole response. flowNo, flowName, price and flow go to
		// the most recent flowInfo entry, with numeric text parsed by Long.valueOf or
		// Integer.valueOf.
		if (localName.equalsIgnoreCase("mobile")) {
			flowPackStatus.mobile = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("status")){
			flowPackStatus.status = Integer.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("flowNo")){
			currentFlowPack.flowNo = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("flowName")){
			currentFlowPack.flowName = textBuffer.toString().trim();
		}else if(localName.equalsIgnoreCase("price")){
			currentFlowPack.price = Long.valueOf(textBuffer.toString().trim());
		}else if(localName.equalsIgnoreCase("flow")){
			currentFlowPack.flow = Long.valueOf(textBuffer.toString().trim());
		}
	}
}
