/*
 * Turns a cloud activity feed into a CloudDynamicList that holds Dynamic entries, each with its
 * own list of FileDynamic entries. startElement creates each container or item as its element
 * opens and sets parseState. onEndElement fills fields and links the pieces as they close: a
 * closing fileDynamic joins the current file list, a closing fileDynamicList is attached to the
 * current dynamic, a closing dynamic joins dynamicList, and a closing dynamicList is attached to
 * the top-level result. Because linking happens at close, an item appears only once it and its
 * parent have closed.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.CloudDynamicList;
import com.cn21.ecloud.analysis.bean.Dynamic;
import com.cn21.ecloud.analysis.bean.FileDynamic;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CloudDynamicHandler extends BaseXmlHandler{
	/**
	 * Set to 1 at listCloudDynamic, 2 when a dynamic opens and 3 when a fileDynamic opens. It
	 * routes amount, name, dynamicType, lastOpTime and mediaType, which several levels share. It
	 * is not reset on closing tags, so a dynamic's own fields must come before its fileDynamicList
	 * to be stored on the dynamic. An amount seen in state 3 is dropped.
	 */
	private int parseState = 0;
	
	public CloudDynamicList cloudDynamicList;
	public Dynamic dynamic;
	public FileDynamic fileDynamic;
	
	public List<Dynamic> dynamicList;
	public List<FileDynamic> fileDynamicList;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if("listCloudDynamic".equalsIgnoreCase(localName)){
			parseState = 1;
			cloudDynamicList = new CloudDynamicList();
		}else if("dynamicList".equalsIgnoreCase(localName)){
			// A fresh list for each dynamicList element; it is attached to cloudDynamicList only
			// when that element closes.
			dynamicList  = new ArrayList<Dynamic>();
		}else if("dynamic".equalsIgnoreCase(localName)){		
			parseState = 2;
			dynamic = new Dynamic();
		}else if("fileDynamicList".equalsIgnoreCase(localName)){
			// Created anew for each fileDynamicList, so each dynamic gets its own list rather than
			// sharing one.
			fileDynamicList  = new ArrayList<FileDynamic>();
		}else if("fileDynamic".equalsIgnoreCase(localName)){
			parseState = 3;
			fileDynamic = new FileDynamic();
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		
		if("maxTimeStamp".equalsIgnoreCase(localName)){
			cloudDynamicList.maxTimeStamp = Long.valueOf(textBuffer.toString().trim());
		}else if("minTimeStamp".equalsIgnoreCase(localName)){
			cloudDynamicList.minTimeStamp = Long.valueOf(textBuffer.toString().trim());
		}else if("amount".equalsIgnoreCase(localName)){
			if(parseState == 1){
				cloudDynamicList.amount = Long.valueOf(textBuffer.toString().trim());
			}else if(parseState == 2){
				dynamic.amount = Long.valueOf(textBuffer.toString().trim());
			}
		}else if("dynamicList".equalsIgnoreCase(localName)){
			cloudDynamicList.dynamicList = dynamicList;
		}else if("dynamic".equalsIgnoreCase(localName)){
			// The dynamic is added when it closes, after its fields and file list have been set.
			dynamicList.add(dynamic);
		}else if("folderId".equalsIgnoreCase(localName)){
			dynamic.folderId = Long.valueOf(textBuffer.toString().trim());
		}else if("folderPath".equalsIgnoreCase(localName)){
			dynamic.folderPath = textBuffer.toString().trim();
		}else if("name".equalsIgnoreCase(localName)){
			if(parseState == 2){
				dynamic.name = textBuffer.toString().trim();
			}else if(parseState == 3){
				fileDynamic.name = textBuffer.toString().trim();
			}
		}else if("dynamicType".equalsIgnoreCase(localName)){
			if(parseState == 2){
				dynamic.dynamicType = Integer.valueOf(textBuffer.toString().trim());
			}else if(parseState == 3){
				fileDynamic.dynamicType = Integer.valueOf(textBuffer.toString().trim());
			}
		}else if("lastOpTime".equalsIgnoreCase(localName)){
			if(parseState == 2){
				dynamic.lastOpTime = textBuffer.toString().trim();
			}else if(parseState == 3){
				fileDynamic.lastOpTime = textBuffer.toString().trim();
			}
		}else if("mediaType".equalsIgnoreCase(localName)){
			if(parseState == 2){
				dynamic.mediaType = Integer.valueOf(textBuffer.toString().trim());
			}else if(parseState == 3){
				fileDynamic.mediaType = Integer.valueOf(textBuffer.toString().trim());
			}
		}else if("fileId".equalsIgnoreCase(localName)){
			// fileId through max600 exist only on FileDynamic, so they are written without
			// checking parseState.
			fileDynamic.fileId = Long.valueOf(textBuffer.toString().trim());
		}else if("size".equalsIgnoreCase(localName)){
			fileDynamic.size = Long.valueOf(textBuffer.toString().trim());
		}else if("parentFolderId".equalsIgnoreCase(localName)){
			fileDynamic.parentFolderId = Long.valueOf(textBuffer.toString().trim());
		}else if("filePath".equalsIgnoreCase(localName)){
			fileDynamic.filePath = textBuffer.toString().trim();
		}else if("isDelete".equalsIgnoreCase(localName)){
			fileDynamic.isDelete = Long.valueOf(textBuffer.toString().trim());
		}else if("isPrivate".equalsIgnoreCase(localName)){
			fileDynamic.isPrivate = Long.valueOf(textBuffer.toString().trim());
		}else if("smallUrl".equalsIgnoreCase(localName)){
			fileDynamic.smallUrl = textBuffer.toString().trim();
		}else if("largeUrl".equalsIgnoreCase(localName)){
			fileDynamic.largeUrl = textBuffer.toString().trim();
		}else if("max600".equalsIgnoreCase(localName)){
			fileDynamic.max600 = textBuffer.toString().trim();
		}else if("fileDynamicList".equalsIgnoreCase(localName)){
			// Links the finished file list to the dynamic still open around it.
			dynamic.filedynamicList = fileDynamicList;
		}else if("fileDynamic".equalsIgnoreCase(localName)){	
			fileDynamicList.add(fileDynamic);
		}
	}
	
}
