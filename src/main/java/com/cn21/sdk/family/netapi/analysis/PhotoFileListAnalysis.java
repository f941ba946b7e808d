/*
 * Builds a PhotoFileList: the list is created at photoFileList, each photoFile element appends a
 * new PhotoFile, and parseElement copies each matching tag's trimmed text into the latest photo.
 * count goes to the list; phFileId, name, md5, size, orientation, favoriteLabel, times and URLs go
 * to the photo.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.PhotoFile;
import com.cn21.sdk.family.netapi.bean.PhotoFileList;

import org.xml.sax.Attributes;

public class PhotoFileListAnalysis extends ErrorAnalysis {
	/**
	 * Null until photoFileList opens; another photoFileList replaces it and drops earlier photos.
	 */
	public PhotoFileList photoFileList;
	
	private PhotoFile photoFile;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("photoFileList")) {
			photoFileList = new PhotoFileList();
		} else if(localName.equalsIgnoreCase("photoFile")) {
			// A photoFile needs photoFileList to have opened, since the list lives on that object.
			photoFile = new PhotoFile();
			photoFileList.photoFiles.add(photoFile);
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		
		// count and size are Long, orientation and favoriteLabel Integer; each throws
		// NumberFormatException on text that is not a number.
		if(localName.equalsIgnoreCase("count")) {
			photoFileList.count = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("phFileId")) {
			photoFile.phFileId = Long.valueOf(buf.toString().trim());	
		} else if(localName.equalsIgnoreCase("name")) {
			photoFile.name = buf.toString().trim();	
		} else if(localName.equalsIgnoreCase("md5")) {
			photoFile.md5 = buf.toString().trim();	
		} else if(localName.equalsIgnoreCase("size")) {
			photoFile.size = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("orientation")) {
			photoFile.orientation = Integer.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("favoriteLabel")) {
			photoFile.favoriteLabel = Integer.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("shootTime")) {
			photoFile.shootTime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("createTime")) {
			photoFile.createTime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("smallUrl")) {
			photoFile.smallUrl = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("largeUrl")) {
			photoFile.largeUrl = buf.toString().trim();
		} 
	}
}
