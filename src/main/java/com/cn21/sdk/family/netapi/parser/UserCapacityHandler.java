/*
 * Fills a LoginAccount with the user's login name and storage figures from a capacity reply. It
 * derives storageUsed once both capacity and available are known.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.LoginAccount;

import org.xml.sax.SAXException;

/**
 * @className UserCapacityHandler
 */
public class UserCapacityHandler extends BaseXmlHandler {

    public LoginAccount userCapacity;

    public UserCapacityHandler() {
        userCapacity = new LoginAccount();
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // Tag names differ from the field names: capacity goes to storageTotal, available to
        // storageFree, and orderAmount to storageLimit.
        if (localName.equalsIgnoreCase("loginName")) {
            userCapacity.loginName = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("capacity")) {
            userCapacity.storageTotal = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("available")) {
            userCapacity.storageFree = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("maxFilesize")) {
            userCapacity.maxFilesize = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("orderAmount")) {
            userCapacity.storageLimit = Long.valueOf(textBuffer.toString().trim());
        }
        // The reply gives the free space; the used space is what the capacity leaves beside it.
        if (userCapacity.storageTotal != null && userCapacity.storageFree != null) {
            userCapacity.storageUsed = userCapacity.storageTotal - userCapacity.storageFree;
        }
    }
}
