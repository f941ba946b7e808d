/*
 * Fills one Folder from the end tags of a folder XML document, matching tags case-insensitively
 * and storing trimmed textBuffer text. The numeric tags are converted with Long.valueOf or
 * Integer.valueOf.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.Folder;

import org.xml.sax.SAXException;

public class FolderHandler extends BaseXmlHandler {
	public Folder folder = new Folder();
	
	@Override
	public void onEndElement(String uri, String localName, String name)
			throws SAXException {
		super.onEndElement(uri, localName, name);
		// Any element with one of these names sets the folder field, wherever it is nested. A
		// later duplicate tag overwrites the earlier value.
		if("id".equalsIgnoreCase(localName)){
			folder.id = Long.valueOf(textBuffer.toString().trim());
		}else if("parentFolderId".equalsIgnoreCase(localName)){
			folder.parentId = Long.valueOf(textBuffer.toString().trim());
		}else if("groupSpaceId".equalsIgnoreCase(localName)){
			folder.groupSpaceId = Long.valueOf(textBuffer.toString().trim());
		} else if("path".equalsIgnoreCase(localName)){
			folder.path = textBuffer.toString().trim();
		}else if("name".equalsIgnoreCase(localName)){
			folder.name = textBuffer.toString().trim();
		}else if("starLabel".equalsIgnoreCase(localName)){
			folder.starLabel = Integer.valueOf(textBuffer.toString().trim());
		}else if("createDate".equalsIgnoreCase(localName)){
			folder.createDate = textBuffer.toString().trim();
		}else if("lastOpTime".equalsIgnoreCase(localName)){
			folder.lastOpTime = textBuffer.toString().trim();
		}else if("rev".equalsIgnoreCase(localName)){
			folder.rev = textBuffer.toString().trim();
		}
	}
}
