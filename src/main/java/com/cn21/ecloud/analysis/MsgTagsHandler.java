/*
 * Stores the trimmed text of each tag element into msgTags.tag when it closes. With several tag
 * elements, the last one wins.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.MsgTagsResult;

import org.xml.sax.SAXException;

public class MsgTagsHandler extends BaseXmlHandler{

    public MsgTagsResult msgTags = new MsgTagsResult();

    @Override
    public void onEndElement(String uri, String localName, String name)
            throws SAXException {
        super.onEndElement(uri, localName, name);
        if("tag".equalsIgnoreCase(localName)){
            this.msgTags.tag = textBuffer.toString().trim();
        }
    }
}
