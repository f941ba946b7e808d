/*
 * Collects config entries into configList. startElement creates the ConfigList when configs opens
 * and a new ConfigInfo when each config opens. onEndElement stores the trimmed text of id,
 * version, type and paramlist as strings, and adds the entry to the list only when its config
 * element closes.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ConfigInfo;
import com.cn21.ecloud.analysis.bean.ConfigList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigListHandler extends BaseXmlHandler {
	public ConfigList configList;

	private ConfigInfo currentConfig;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("configs".equalsIgnoreCase(localName)) {
			configList = new ConfigList();
		} else if ("config".equalsIgnoreCase(localName)) {
			currentConfig = new ConfigInfo();
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		if ("id".equalsIgnoreCase(localName)) {
			currentConfig.id = textBuffer.toString().trim();
		} else if ("version".equalsIgnoreCase(localName)) {
			currentConfig.version = textBuffer.toString().trim();
		} else if ("type".equalsIgnoreCase(localName)) {
			currentConfig.type = textBuffer.toString().trim();
		} else if ("paramlist".equalsIgnoreCase(localName)) {
			currentConfig.paramlist = textBuffer.toString().trim();
		} else if ("config".equalsIgnoreCase(localName)) {
			// Because entries are added at close, a config element that never closes never reaches
			// configList.
			configList.add(currentConfig);
		}
	}

}
