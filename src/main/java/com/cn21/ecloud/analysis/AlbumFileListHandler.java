/*
 * Builds an AlbumFileList with one PhotoFile per photoFile element of an album listing. Opening
 * tags create the list and each photo object, closing tags fill fields on whichever photo was
 * opened last, and endDocument rewrites preview URLs for photos that have a file id. The shared
 * currentPhotoFile ties start and end callbacks together, so fields must appear inside their
 * photoFile.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.AlbumFileList;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlbumFileListHandler extends BaseXmlHandler {
	
	/**
	 * Null until an albumFileList element opens; endDocument checks for this.
	 */
	public AlbumFileList albumFileList;
	
	private PhotoFile currentPhotoFile;
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		
		if("albumFileList".equalsIgnoreCase(localName)) {
			albumFileList = new AlbumFileList();
		} else if("photoFile".equalsIgnoreCase(localName)) {
			currentPhotoFile = new PhotoFile();
			// The photo is appended as soon as it opens, so the fields filled in later by
			// onEndElement land on the object already in the list; a photoFile opening before
			// albumFileList would hit a null list.
			albumFileList.photoFiles.add(currentPhotoFile);
		}
	}
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		// photoFile
		if("count".equalsIgnoreCase(localName)) {
			albumFileList.count = Long.valueOf(textBuffer.toString().trim());
		} else if("albumId".equalsIgnoreCase(localName)) {
			currentPhotoFile.albumId = Long.valueOf(textBuffer.toString().trim());
		} else if("phFileId".equalsIgnoreCase(localName)) {
			currentPhotoFile.phFileId = Long.valueOf(textBuffer.toString().trim());
		} else if("md5".equalsIgnoreCase(localName)) {
			currentPhotoFile.md5 = textBuffer.toString().trim();
		} else if("size".equalsIgnoreCase(localName)) {
			currentPhotoFile.size = Long.valueOf(textBuffer.toString().trim());
		} else if("shootTime".equalsIgnoreCase(localName)) {
			currentPhotoFile.shootTime = textBuffer.toString().trim();
		} else if("createTime".equalsIgnoreCase(localName)) {
			currentPhotoFile.createTime = textBuffer.toString().trim();
		} else if("smallUrl".equalsIgnoreCase(localName)) {
			currentPhotoFile.smallUrl = textBuffer.toString().trim();
		} else if("largeUrl".equalsIgnoreCase(localName)) {
			currentPhotoFile.largeUrl = textBuffer.toString().trim();
		} else if("name".equalsIgnoreCase(localName)) {
			currentPhotoFile.name = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// No albumFileList element was seen, so there are no photos to update.
		if(albumFileList == null) {
			return;
		}
		for(PhotoFile photoFile : albumFileList.photoFiles) {
			// A photo whose phFileId is 0 keeps the smallUrl and largeUrl read from the XML; any
			// other id gets preview URLs at 240_240 and 1024_1024, overwriting the XML values.
			if((photoFile != null) && (photoFile.phFileId != 0L)) {
				photoFile.smallUrl = CommonUtils.buildImagePreviewUrl(photoFile.phFileId, "240_240");
				photoFile.largeUrl = CommonUtils.buildImagePreviewUrl(photoFile.phFileId, "1024_1024");
			}
		}
	}
}
