/*
 * Collects device tasks into a DeviceTaskList. deviceTaskListResponse creates the list once, and
 * each deviceTaskInfo appends a new DeviceTaskInfo. End tags fill either the list's count or the
 * fields of the task appended last. This parser also reads savePath, which the single-task parser
 * does not.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceTaskListHandler extends BaseXmlHandler {

    public DeviceTaskList deviceTaskList = null;

    private DeviceTaskInfo taskInfo;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equalsIgnoreCase("deviceTaskListResponse")){
            // Created only once, so repeated response elements add to the same list.
            if(deviceTaskList == null){
                deviceTaskList = new DeviceTaskList();
            }
        }else if(localName.equalsIgnoreCase("deviceTaskInfo")){
            taskInfo = new DeviceTaskInfo();
            // Because the task is appended at its start tag, it is in the list even if none of its
            // fields follow.
            deviceTaskList.tasks.add(taskInfo);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        // count belongs to the list, not to a task, and is parsed as a long, so it needs numeric
        // text.
        if(localName.equalsIgnoreCase("count")){
            deviceTaskList.count = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("taskId")){
            taskInfo.taskId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileId")){
            taskInfo.fileId = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("fileName")){
            taskInfo.fileName = text.toString().trim();
        }else if(localName.equalsIgnoreCase("fileSize")){
            taskInfo.fileSize = Long.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("status")){
            taskInfo.status = Integer.valueOf(text.toString().trim());
        }else if(localName.equalsIgnoreCase("savePath")){
            taskInfo.savePath = text.toString().trim();
        }
    }

}
