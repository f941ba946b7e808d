/*
 * SAX handler that collects user messages into a list object. startElement lazily creates the
 * wrapper and its message list and appends a new entry for each userMsg. onEndElement copies
 * trimmed text into the current entry, chosen by tag name. Elements must come as message,
 * userMsgList, userMsg, because each step uses what the step before created.
 */
package com.cn21.sdk.family.netapi.parser;

import java.util.ArrayList;

import com.cn21.sdk.family.netapi.bean.UserMessage2;
import com.cn21.sdk.family.netapi.bean.UserMessageList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageHandler extends BaseXmlHandler {
    public UserMessageList message;
    //当前处理的对象
    public UserMessage2 currentUserMsg;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);

        if (localName.equalsIgnoreCase("message")) {
            // Created only once, so repeated message elements reuse the same wrapper.
            if (message == null) {
                message = new UserMessageList();
            }
        } else if (localName.equalsIgnoreCase("userMsgList")) {
            // Needs message to exist already; an existing list is kept, so a second userMsgList
            // appends to it.
            if (message.userMsgList == null) {
                message.userMsgList = new ArrayList<UserMessage2>();
            }
        } else if (localName.equalsIgnoreCase("userMsg")) {
        	currentUserMsg = new UserMessage2();
        	// Field tags that close before any userMsg find currentUserMsg null.
        	message.userMsgList.add(currentUserMsg);
        }

    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        if (localName.equalsIgnoreCase("lastOpT")) {
            // The lastOpT text is stored in unreadCount as a Long.
            message.unreadCount = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("id")) {
            currentUserMsg.id = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("title")) {
        	currentUserMsg.title = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("content")) {
        	currentUserMsg.content = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("url")) {
        	currentUserMsg.url = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("pictureUrl")) {
        	// The pictureUrl text is stored in messageType.
        	currentUserMsg.messageType = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("readTime")) {
        	currentUserMsg.readTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("readStatus")) {
        	// readStatus and source are parsed as Long and throw NumberFormatException on
        	// non-numeric or empty text.
        	currentUserMsg.readStatus = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("createTime")) {
        	currentUserMsg.createTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("source")) {
        	currentUserMsg.source = Long.valueOf(textBuffer.toString().trim());
        }
    }
}
