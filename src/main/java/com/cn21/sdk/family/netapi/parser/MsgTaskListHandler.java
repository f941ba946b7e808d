/*
 * SAX handler that gathers task entries into one task list. It creates the list on msgTaskList and
 * a new task for each msgTaskInfo, then fills each task's id and status from closing tags.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.DeviceTask;
import com.cn21.sdk.family.netapi.bean.TaskList2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MsgTaskListHandler extends BaseXmlHandler {
    public TaskList2 msgTaskList;
    private DeviceTask currentTask;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(namespaceURI, localName, qName, attributes);
        if (localName.equalsIgnoreCase("msgTaskList")) {
            // Kept across repeated msgTaskList elements, so their tasks accumulate in one list.
            if (msgTaskList == null) {
                msgTaskList = new TaskList2();
            }
        } else if (localName.equalsIgnoreCase("msgTaskInfo")) {
            currentTask = new DeviceTask();
            msgTaskList.tasks.add(currentTask);
        }
    }

    @Override
    public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.onEndElement(namespaceURI, localName, qName);

        if (localName.equalsIgnoreCase("taskId")) {
            currentTask.taskId = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("msgTaskStatus")) {
        	// The msgTaskStatus value is stored in progress as a Long.
        	currentTask.progress = Long.valueOf(textBuffer.toString().trim());
        }
    }
}
