/*
 * Builds a TaskList from a tasklist XML reply in which each task holds an id, a type and a
 * paramlist. Opening tags create the list, task and parameter objects, and closing tags fill them.
 * A paramlist is attached to its task when it closes, and a task joins the list only when its own
 * closing tag arrives, so the order of these end events matters.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.TaskInfo;
import com.cn21.ecloud.analysis.bean.TaskInfo.ParamList;
import com.cn21.ecloud.analysis.bean.TaskList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TaskListHandler extends BaseXmlHandler {
	
	/**
	 * Null until a tasklist element opens; a task closing before that would add to a null list.
	 */
	public TaskList taskList;
	
	private TaskInfo currentTask;
	/**
	 * Not reset when a new task opens, so a task without its own paramlist element would have name
	 * or other parameter fields written into the previous task's parameter object.
	 */
	private ParamList currentParamList;
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		/*
		<tasklist>
			<task>
				<id>123</id>
				<type>1</type>
				<paramlist>...</paramlist>
			</task>
			<task>
				<id>456</id>
				<type>2</type>
				<paramlist>...</paramlist>
			</task>
			...
		</tasklist>*/
		if ("tasklist".equalsIgnoreCase(localName)) {
			taskList = new TaskList();
		} else if("task".equalsIgnoreCase(localName)) {
			currentTask = new TaskInfo();
		} else if ("paramlist".equalsIgnoreCase(localName)) {
			currentParamList = new ParamList();
		}
	}
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		if ("id".equalsIgnoreCase(localName)) {
			// id and type go to the task itself; all later names up to callbackUrl_YXTL go to the
			// current parameter list.
			currentTask.id = textBuffer.toString().trim();	
		} 
		else if ("type".equalsIgnoreCase(localName)) {
			currentTask.type = textBuffer.toString().trim();
		} 
		else if ("name".equalsIgnoreCase(localName)) {
			currentParamList.name = textBuffer.toString().trim();
		}
		else if ("account".equalsIgnoreCase(localName)) {
			currentParamList.account = textBuffer.toString().trim();
		}
		else if ("expiredate".equalsIgnoreCase(localName)) {
			currentParamList.expiredate = textBuffer.toString().trim();
		}
		else if ("fromTime".equalsIgnoreCase(localName)) {
			currentParamList.fromTime = textBuffer.toString().trim();
		}
		else if ("toTime".equalsIgnoreCase(localName)) {
			currentParamList.toTime = textBuffer.toString().trim();
		}
		else if ("taskId".equalsIgnoreCase(localName)) {
			currentParamList.taskId = textBuffer.toString().trim();
		}
		else if ("title".equalsIgnoreCase(localName)) {
			currentParamList.title = textBuffer.toString().trim();
		}
		else if ("content".equalsIgnoreCase(localName)) {
			currentParamList.content = textBuffer.toString().trim();
		}
		else if ("iconUrl".equalsIgnoreCase(localName)) {
			currentParamList.iconUrl = textBuffer.toString().trim();
		}
		else if ("shareUrl".equalsIgnoreCase(localName)) {
			currentParamList.shareUrl = textBuffer.toString().trim();
		}
		else if ("callbackUrl".equalsIgnoreCase(localName)) {
			currentParamList.callbackUrl = textBuffer.toString().trim();
		}
		else if ("callbackUrl_WX".equalsIgnoreCase(localName)) {
			// The underscored XML names callbackUrl_WX, _YX, _WXTL and _YXTL map to the camel-case
			// fields callbackUrlWX, callbackUrlYX, callbackUrlWXTL and callbackUrlYXTL.
			currentParamList.callbackUrlWX = textBuffer.toString().trim();
		}
		else if ("callbackUrl_YX".equalsIgnoreCase(localName)) {
			currentParamList.callbackUrlYX = textBuffer.toString().trim();
		}
		else if ("callbackUrl_WXTL".equalsIgnoreCase(localName)) {
			currentParamList.callbackUrlWXTL = textBuffer.toString().trim();
		}
		else if ("callbackUrl_YXTL".equalsIgnoreCase(localName)) {
			currentParamList.callbackUrlYXTL = textBuffer.toString().trim();
		}
		else if ("paramlist".equalsIgnoreCase(localName)) {
			// Attaching at paramlist's end means every parameter field has already been filled
			// before the task holds it.
			currentTask.paramlist = currentParamList;
		}
		else if ("task".equalsIgnoreCase(localName)) {
			// A task is added only here, so one whose closing tag never arrives is dropped.
			taskList.addTaskInfo(currentTask);
		}
	}
}
