/*
 * Parses a single device task into a DeviceTaskInfo. The deviceTaskInfo start tag creates the
 * object, and each recognised end tag writes its trimmed text into one field; numeric fields are
 * converted with Long.valueOf or Integer.valueOf.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceTaskInfoHandler extends BaseXmlHandler {

    public DeviceTaskInfo taskInfo;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Each deviceTaskInfo start tag replaces taskInfo, so when there are several such elements
        // only the last one is kept.
        if(localName.equalsIgnoreCase("deviceTaskInfo")){
            taskInfo = new DeviceTaskInfo();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // Numeric fields throw NumberFormatException on empty or non-numeric text; for example, a
        // blank taskId trims to "" and Long.valueOf rejects it.
        if(localName.equalsIgnoreCase("taskId")){
            taskInfo.taskId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileId")){
            taskInfo.fileId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileName")){
            taskInfo.fileName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("fileSize")){
            taskInfo.fileSize = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("status")){
            taskInfo.status = Integer.valueOf(text.toString().trim());
        }
    }

}
