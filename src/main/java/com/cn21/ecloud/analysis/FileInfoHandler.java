/*
 * Builds one File from a file-info XML document as SAX events arrive. Element starts switch a
 * context flag, and a mediaAttr start also adds a new media attribute to the file. Each end tag
 * copies the trimmed textBuffer text into the matching field. Shared name tags go to the file or
 * to the current media attribute, depending on the context. When the document ends, the preview
 * URLs are replaced with URLs built from the file id.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileInfoHandler extends BaseXmlHandler {
	
	public File file = new File();
	
	// 0 = file info, 2 = media attribute
	private int context;
	/**
	 * Holds only one earlier context value, so a single level of mediaAttr nesting can be restored
	 * on its end tag.
	 */
	private int savedContext;
	
	/**
	 * The media attribute that receives the streamKind, value and name tags inside the open
	 * mediaAttr element.
	 */
	private File.MediaAttr currentMediaAttr;
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A new MediaAttr is added to the file's list as soon as its element opens, so attributes
		// keep document order.
		if ("mediaAttr".equalsIgnoreCase(localName)) {
			savedContext = context;
			context = 2;
			currentMediaAttr = file.new MediaAttr();
			file.mediaAttrs.add(currentMediaAttr);
		} else if ("fileInfo".equalsIgnoreCase(localName)) {
			savedContext = context;
			context = 0;
		}
	}
	
	@Override
	public void onEndElement(String uri, String localName, String name)
			throws SAXException {
		super.onEndElement(uri, localName, name);
		if ("id".equalsIgnoreCase(localName)) {
			// The id tag is handled the same in every context, so any id element sets file.id.
			// Long.valueOf throws NumberFormatException on empty or non-numeric text.
			file.id = Long.valueOf(textBuffer.toString().trim());
		} else if ("name".equalsIgnoreCase(localName)) {
			if (context == 0) {
				file.name = textBuffer.toString().trim();
			} else if (context == 2){
				currentMediaAttr.name = textBuffer.toString().trim();
			}
		} else if ("size".equalsIgnoreCase(localName)) {
			file.size = Long.valueOf(textBuffer.toString().trim());
		} else if ("md5".equalsIgnoreCase(localName)) {
			file.md5 = textBuffer.toString().trim();
		} else if ("createDate".equalsIgnoreCase(localName)) {
			file.createDate = textBuffer.toString().trim();
		} else if ("lastOpTime".equalsIgnoreCase(localName)) {
			file.lastOpTime = textBuffer.toString().trim();
		} else if ("rev".equalsIgnoreCase(localName)) {
			file.rev = textBuffer.toString().trim();
		} else if ("parentFolderId".equalsIgnoreCase(localName)) {
			file.folderId = Long.valueOf(textBuffer.toString().trim());
		} else if ("path".equalsIgnoreCase(localName)) {
			file.path = textBuffer.toString().trim();
		} else if ("starLabel".equalsIgnoreCase(localName)) {
			file.starLabel = Integer.valueOf(textBuffer.toString().trim());
		} else if ("mediaType".equalsIgnoreCase(localName)) {
			file.type = Integer.valueOf(textBuffer.toString().trim());
		} else if ("smallUrl".equalsIgnoreCase(localName)) {
			file.smallUrl = textBuffer.toString().trim();
		} else if ("mediumUrl".equalsIgnoreCase(localName)) {
			file.mediumUrl = textBuffer.toString().trim();
		} else if ("largeUrl".equalsIgnoreCase(localName)) {
			file.largeUrl = textBuffer.toString().trim();
		} else if ("max600".equalsIgnoreCase(localName)) {
			file.sixHundredMax = textBuffer.toString().trim();
		} else if ("streamKind".equalsIgnoreCase(localName)) {
			// The streamKind and value tags always go to the latest media attribute, whatever the
			// context.
			currentMediaAttr.streamKind = textBuffer.toString().trim();
		} else if ("value".equalsIgnoreCase(localName)) {
			currentMediaAttr.value = textBuffer.toString().trim();
		} else if ("mediaAttr".equalsIgnoreCase(localName)) {
			// Restores the context that was in effect before the mediaAttr opened, so later name
			// tags go back to the file.
			context = savedContext;
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// An id of 0 means no usable id was parsed, so the URLs from the XML are left as they are.
		if (file == null || file.id == 0) {
			return;
		}
		// Any parsed URLs are overwritten. For example, id 42 gives buildImagePreviewUrl(42,
		// "240_240") for both small and medium, and the "1024_1024" URL for both large and max600.
		file.smallUrl = CommonUtils.buildImagePreviewUrl(file.id, "240_240");
		file.mediumUrl = file.smallUrl;
		file.largeUrl = CommonUtils.buildImagePreviewUrl(file.id, "1024_1024");
		file.sixHundredMax = file.largeUrl;
	}

}
