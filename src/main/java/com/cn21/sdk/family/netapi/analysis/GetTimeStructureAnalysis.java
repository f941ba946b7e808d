/*
 * Reads a photo time structure: a new PhotoTimeStructure is created at each photoTimeStructure
 * element, and each coverAbstract element appends an entry whose shootDate and count are filled by
 * later elements.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.CoverAbstract;
import com.cn21.sdk.family.netapi.bean.PhotoTimeStructure;

import org.xml.sax.Attributes;

public class GetTimeStructureAnalysis extends ErrorAnalysis {
	public PhotoTimeStructure photoTimeStructure; 
	
	private CoverAbstract coverAbstract;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("photoTimeStructure")) {
			photoTimeStructure = new PhotoTimeStructure();
		} else if(localName.equalsIgnoreCase("coverAbstract")) {
			coverAbstract = new CoverAbstract();
			// A coverAbstract needs photoTimeStructure to have opened first, since the list lives
			// on that object.
			photoTimeStructure.coverAbstracts.add(coverAbstract);
		}
	}

	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		if(localName.equalsIgnoreCase("shootDate")) {
			coverAbstract.shootDate = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("count")) {
			// The count goes to the latest cover abstract, not to the structure, and is parsed as
			// a Long.
			coverAbstract.count = Long.valueOf(buf.toString().trim());
		}
	}
	
	
	
}
