/*
 * Builds a PhotoCoverList: the list is created at photoCoverList, each coverFile appends a new
 * CoverFile, and parseElement fills that cover's ids, time type, times and URLs from the trimmed
 * text of the inherited buf.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.CoverFile;
import com.cn21.sdk.family.netapi.bean.PhotoCoverList;

import org.xml.sax.Attributes;

public class PhotoCoverListAnalysis extends ErrorAnalysis{
	/**
	 * Null until photoCoverList opens; a later photoCoverList replaces it and drops earlier
	 * covers.
	 */
	public PhotoCoverList photoCoverList;
	
	private CoverFile coverFile;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("photoCoverList")) {
			photoCoverList = new PhotoCoverList();
		} else if(localName.equalsIgnoreCase("coverFile")) {
			// The cover is added before its fields are read; later tags fill this same object in
			// the list.
			coverFile = new CoverFile();
			photoCoverList.coverFiles.add(coverFile);
		}
	}
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		// count belongs to the list, not to a cover, so it can appear before or after the cover
		// elements.
		if(localName.equalsIgnoreCase("count")) {
			photoCoverList.count = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("coverId")) {
			coverFile.coverId = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("phFileId")) {
			coverFile.phFileId = Long.valueOf(buf.toString().trim());	
		} else if(localName.equalsIgnoreCase("timeType")) {
			// timeType is parsed as a Long; text that is not a number throws
			// NumberFormatException.
			coverFile.timeType = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("shootTime")) {
			coverFile.shootTime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("createTime")) {
			coverFile.createTime = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("smallUrl")) {
			coverFile.smallUrl = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("largeUrl")) {
			coverFile.largeUrl = buf.toString().trim();
		}
		
	}
}
