/*
 * Fills a ShareFileDetails from XML. Opening shareFileDetails creates the result object, and
 * opening receiver or sharer creates a person record and sets currentRole. On each end tag,
 * onEndElement stores trimmed text into counters, the share URL, the access code or the current
 * person's fields. A closed receiver is appended to the receivers list and a closed sharer is
 * assigned as the single sharer, so shareFileDetails must open before any other handled element.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.ShareFileDetails;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareDetailsParser extends BaseXmlHandler{
	public ShareFileDetails shareDetails;
	
	/**
	 * Routes userAccount, headPortraitUrl and nickname to the person being built; the value
	 * persists after that person's element closes.
	 */
	private int currentRole = 0;//0是receiver、1是sharer
	private ShareFileDetails.Receiver receiver;
	private ShareFileDetails.Sharer sharer = null;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if("shareFileDetails".equalsIgnoreCase(localName)) {
			shareDetails = new ShareFileDetails();
		} else if("receiver".equalsIgnoreCase(localName)) {
			currentRole = 0;
			// Receiver is static nested, while Sharer is an inner class bound to shareDetails, so
			// a sharer element needs the result object already created.
			receiver = new ShareFileDetails.Receiver();
		} else if("sharer".equalsIgnoreCase(localName)){
			currentRole = 1;
			sharer = shareDetails.new Sharer();
		}
	}
	
	@Override
	public void onEndElement(String uri, String localName, String qName) throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if ("viewCount".equalsIgnoreCase(localName)) {
			// Long.valueOf throws NumberFormatException on empty or non-numeric text, and the same
			// holds for the other counters and status fields.
			shareDetails.viewCount = Long.valueOf(textBuffer.toString().trim());
		} else if ("downCount".equalsIgnoreCase(localName)) {
			shareDetails.downCount = Long.valueOf(textBuffer.toString().trim());
		} else if ("dumpCount".equalsIgnoreCase(localName)) {
			shareDetails.dumpCount = Long.valueOf(textBuffer.toString().trim());
		}else if("reviewStatus".equalsIgnoreCase(localName)){
			shareDetails.reviewStatus = Long.valueOf(textBuffer.toString().trim());
		}else if("status".equalsIgnoreCase(localName)){
			shareDetails.status = Long.valueOf(textBuffer.toString().trim());
		} else if ("shareType".equalsIgnoreCase(localName)) {
			shareDetails.shareType = Long.valueOf(textBuffer.toString().trim());
		} else if ("shareUrl".equalsIgnoreCase(localName)) {
			shareDetails.shareUrl = textBuffer.toString().trim();
		}else if ("accessCode".equalsIgnoreCase(localName)) {
			shareDetails.accessCode = textBuffer.toString().trim();
		}else if ("userAccount".equalsIgnoreCase(localName)) {
			// 0 writes to the receiver and 1 writes to the sharer; the same split applies to the
			// next two tags.
			if(currentRole == 0)
				receiver.userAccount = textBuffer.toString().trim();
			else
				sharer.userAccount = textBuffer.toString().trim();
		}else if ("headPortraitUrl".equalsIgnoreCase(localName)) {
			if(currentRole == 0)
				receiver.headPortraitUrl = textBuffer.toString().trim();
			else
				sharer.headPortraitUrl = textBuffer.toString().trim();
		}else if ("nickname".equalsIgnoreCase(localName)) {
			if(currentRole == 0)
				receiver.nickname = textBuffer.toString().trim();
			else
				sharer.nickname = textBuffer.toString().trim();
		}else if ("receiver".equalsIgnoreCase(localName)) {
			// A new Receiver is created for each opening tag, so every closed receiver adds a
			// distinct entry.
			shareDetails.receivers.add(receiver);
		}else if ("sharer".equalsIgnoreCase(localName)) {
			// Only one sharer is kept; a later sharer element replaces an earlier one.
			shareDetails.sharer = sharer;
		}
	}
}
