/*
 * Copies order details from a reply into a UserOrder created with the handler, one field per
 * recognised end tag.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.UserOrder;

import org.xml.sax.SAXException;

public class UserOrderHandler extends BaseXmlHandler {
    public UserOrder userOrder;

    public UserOrderHandler() {
        userOrder = new UserOrder();
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("saleProdOrderId")) {
            // saleProdOrderId, realPayMoney and orderStatus go through Long.valueOf, so an empty
            // or non-numeric value throws NumberFormatException. saleProdId and payChannel stay
            // strings.
            userOrder.saleProdOrderId = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("payUrl")) {
            userOrder.payUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("realPayMoney")) {
            userOrder.realPayMoney = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("saleProdId")) {
            userOrder.saleProdId = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("payChannel")) {
            userOrder.payChannel = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("orderStatus")) {
            userOrder.orderStatus = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("createTime")) {
            // The times are kept as the reply's text, trimmed but not parsed, so their format is
            // whatever the server sends.
            userOrder.createTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("beginTime")) {
            userOrder.beginTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("endTime")) {
            userOrder.endTime = textBuffer.toString().trim();
        }
    }
}
