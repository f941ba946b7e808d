/*
 * Fills a single Album from an album-detail XML reply by matching closing element names. Text and
 * numeric fields are assigned as each element ends. endDocument then replaces both preview URLs
 * when the album has a cover file.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.SAXException;

public class AlbumDetailHandler extends BaseXmlHandler {
	
	/**
	 * Created with the handler, so it is non-null even when the XML holds none of the expected
	 * elements and then keeps the Album defaults.
	 */
	public Album album = new Album();
	
	@Override
	public void onEndElement(String namespaceURI, String localName, String qName) throws SAXException {
		super.onEndElement(namespaceURI, localName, qName);
		
		if("albumId".equalsIgnoreCase(localName)) {
			// Numeric fields use Long.valueOf on the trimmed text, so an empty or non-numeric
			// value throws NumberFormatException and stops the parse.
			album.albumId = Long.valueOf(textBuffer.toString().trim());
			
		} else if("name".equalsIgnoreCase(localName)) {
			album.name = textBuffer.toString().trim();
			
		} else if("count".equalsIgnoreCase(localName)) {
			album.count = Long.valueOf(textBuffer.toString().trim());
		
		} else if("createTime".equalsIgnoreCase(localName)) {
			album.createTime = textBuffer.toString().trim();
			
		} else if("memo".equalsIgnoreCase(localName)) {
			album.memo = textBuffer.toString().trim();
			
		} else if("coverFileId".equalsIgnoreCase(localName)) {
			album.coverFileId = Long.valueOf(textBuffer.toString().trim());
			
		} else if("size".equalsIgnoreCase(localName)) {
			// The generic size element is stored as the cover file's size, and md5 below as the
			// cover's checksum, since this handler treats the cover as the only file in the reply.
			album.coverFileSize = Long.valueOf(textBuffer.toString().trim());
			
		} else if("md5".equalsIgnoreCase(localName)) {
			album.coverFileMd5 = textBuffer.toString().trim();
			
		} else if("smallUrl".equalsIgnoreCase(localName)) {
			album.smallUrl = textBuffer.toString().trim();
			
		} else if("largeUrl".equalsIgnoreCase(localName)) {
			album.largeUrl = textBuffer.toString().trim();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// An album with no cover (coverFileId 0) keeps the smallUrl and largeUrl read from the XML.
		// Otherwise both become preview URLs of the cover file at 240_240 and 1024_1024.
		if((album != null) && (album.coverFileId != 0L)) {
			album.smallUrl = CommonUtils.buildImagePreviewUrl(album.coverFileId, "240_240");
			album.largeUrl = CommonUtils.buildImagePreviewUrl(album.coverFileId, "1024_1024");
		}
	}
}
