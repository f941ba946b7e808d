/*
 * Parses a user message list into a UserMessage holding a total count and a list of UserMsg
 * entries. A userMsg opening creates the current entry and closing field elements fill it. The
 * entry joins a private list when userMsg closes, and that list is handed to userMessage only when
 * messageList closes. The extInfo element carries a JSON object that parseExtInfo turns into an
 * ExtInfo.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.analysis.bean.UserMessage.UserMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserMessageHandler extends BaseXmlHandler {
	
	public UserMessage userMessage = new UserMessage();
	
	/**
	 * Null before the first userMsg opens; a field element closing before then throws
	 * NullPointerException.
	 */
	private UserMsg currentUserMsg;
	
	/**
	 * Kept apart from userMessage until messageList closes, so if that element never ends,
	 * userMessage.userMsgList is never set from here.
	 */
	private List<UserMsg> userMsgList = new ArrayList<UserMsg>();

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		
		if ("userMsg".equalsIgnoreCase(localName)) {
			currentUserMsg = new UserMsg();
		}
	}

	@Override
	public void onEndElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		if ("id".equalsIgnoreCase(localName)) {
			currentUserMsg.id = textBuffer.toString().trim();
		} else if ("title".equalsIgnoreCase(localName)) {
			currentUserMsg.title = textBuffer.toString().trim();
		} else if ("content".equalsIgnoreCase(localName)) {
			currentUserMsg.content = textBuffer.toString().trim();
		} else if ("location".equalsIgnoreCase(localName)) {
			currentUserMsg.location = Long.valueOf(textBuffer.toString().trim());
		} else if ("url".equalsIgnoreCase(localName)) {
			currentUserMsg.url = textBuffer.toString().trim();
		} else if ("readTime".equalsIgnoreCase(localName)) {
			currentUserMsg.readTime = textBuffer.toString().trim();
		} else if ("readStatus".equalsIgnoreCase(localName)) {
			currentUserMsg.readStatus = Long.valueOf(textBuffer.toString().trim());
		} else if ("createTime".equalsIgnoreCase(localName)) {
			currentUserMsg.createTime = textBuffer.toString().trim();
		} else if ("source".equalsIgnoreCase(localName)) {
			currentUserMsg.source = Long.valueOf(textBuffer.toString().trim());
		} else if ("count".equalsIgnoreCase(localName)) {
			// count belongs to the whole message list, not to the current message.
			userMessage.count = Long.valueOf(textBuffer.toString().trim());
		} else if ("extInfo".equalsIgnoreCase(localName)) {
			currentUserMsg.extInfo = parseExtInfo(textBuffer.toString().trim());
		} else if ("userMsg".equalsIgnoreCase(localName)) {
			// Added at close, after all its fields are filled.
			userMsgList.add(currentUserMsg);
		} else if ("messageList".equalsIgnoreCase(localName)) {
			userMessage.userMsgList = userMsgList;
		}
	}
	
	/**
	 * Maps the short JSON keys gId, fId, sid and shId to groupSapceId, fileId, subtypeId and
	 * shareId. For example {"gId":5,"fId":9} sets groupSapceId 5 and fileId 9 and leaves the other
	 * two at their defaults.
	 */
	private UserMsg.ExtInfo parseExtInfo(String extInfoStr) {
		// The caller always passes trimmed text, so this branch covers only direct null input.
		if (extInfoStr == null) {
			return null;
		}
		
		UserMsg.ExtInfo extInfo = new UserMsg.ExtInfo();
		try {
			// Empty or malformed text makes JSONObject throw JSONException, which is caught below,
			// so an ExtInfo with default fields is still returned.
			JSONObject obj = new JSONObject(extInfoStr);
			if (obj.has("gId")) {
				// optLong returns 0 when the key's value cannot be read as a number.
				extInfo.groupSapceId = obj.optLong("gId");
			}
			if (obj.has("fId")) {
				extInfo.fileId = obj.optLong("fId");
			}
			if (obj.has("sid")) {
				extInfo.subtypeId = obj.optLong("sid");
			}
			if (obj.has("shId")) {
				extInfo.shareId = obj.optLong("shId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return extInfo;
	}
}
