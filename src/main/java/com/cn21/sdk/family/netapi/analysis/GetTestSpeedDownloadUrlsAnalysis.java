/*
 * Collects test-speed download URLs. The container is created at the first downloadUrlList
 * element, each downloadUrl element appends a new entry, and the fileId, size, url and
 * resourcePool elements that follow fill the latest entry.
 */
package com.cn21.sdk.family.netapi.analysis;

import com.cn21.sdk.family.netapi.bean.TestSpeedDownloadUrl;
import com.cn21.sdk.family.netapi.bean.TestSpeedDownloadUrls;

import org.xml.sax.Attributes;

public class GetTestSpeedDownloadUrlsAnalysis extends ErrorAnalysis {
	/**
	 * Null until downloadUrlList opens; later downloadUrlList elements reuse the same container,
	 * so entries from all of them accumulate.
	 */
	public TestSpeedDownloadUrls testSpeedDownloadUrls = null;
	
	/**
	 * The entry now being filled; replaced at each downloadUrl.
	 */
	private TestSpeedDownloadUrl testSpeedDownloadUrl;
	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("downloadUrlList")) {
			if(testSpeedDownloadUrls == null) {
				testSpeedDownloadUrls = new TestSpeedDownloadUrls();
			}
		} else if(localName.equalsIgnoreCase("downloadUrl")) {
			// The entry is added before its fields arrive, which works because the list holds this
			// same object; a downloadUrl before any downloadUrlList finds no container.
			testSpeedDownloadUrl = new TestSpeedDownloadUrl();
			testSpeedDownloadUrls.downloadUrlList.add(testSpeedDownloadUrl);
		}
	}
	
	@Override
	public void parseElement(String uri, String localName, String qName) {
		super.parseElement(uri, localName, qName);
		// fileId and size are parsed with Long.valueOf and throw NumberFormatException on text
		// that is not a number.
		if(localName.equalsIgnoreCase("fileId")) {
			testSpeedDownloadUrl.fileId = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("size")) {
			testSpeedDownloadUrl.size = Long.valueOf(buf.toString().trim());
		} else if(localName.equalsIgnoreCase("url")) {
			testSpeedDownloadUrl.url = buf.toString().trim();
		} else if(localName.equalsIgnoreCase("resourcePool")) {
			testSpeedDownloadUrl.resourcePool = buf.toString().trim();
		}
	}
}
