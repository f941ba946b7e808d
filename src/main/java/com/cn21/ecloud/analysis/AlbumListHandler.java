/*
 * Builds an AlbumList from an album-list XML response as SAX events arrive. startElement creates
 * the list when albumList opens, and creates a new Album each time an album element opens. Each
 * Album is appended at once, so later fields fill it in place. onEndElement copies the trimmed
 * text of each known closing element into the list or the current album, and parseState tells the
 * two count elements apart. When the document ends, endDocument replaces the thumbnail URLs of
 * every album that has a cover file id with preview URLs built from that id.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.AlbumList;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlbumListHandler extends BaseXmlHandler {
	/**
	 * 0 while inside albumList itself and 1 once the first album opens. It never returns to 0, so
	 * the list-level count must come before the albums to be stored on albumList.
	 */
	private int parseState = 0;
	
	public AlbumList albumList;
	
	private Album currentAlbum;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if ("albumList".equalsIgnoreCase(localName)) {
			parseState = 0;
			albumList = new AlbumList();
		} else if ("album".equalsIgnoreCase(localName)) {
			parseState = 1;
			currentAlbum = new Album();
			albumList.albums.add(currentAlbum);
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName)
			throws SAXException {
		super.onEndElement(uri, localName, qName);
		if ("count".equalsIgnoreCase(localName)) {
			if (parseState == 0) {
				albumList.count = Long.valueOf(textBuffer.toString().trim());
			} else if (parseState == 1) {
				currentAlbum.count = Long.valueOf(textBuffer.toString().trim());
			}
		} else if ("albumId".equalsIgnoreCase(localName)) {
			currentAlbum.albumId = Long.valueOf(textBuffer.toString().trim());
		} else if ("name".equalsIgnoreCase(localName)) {
			currentAlbum.name = textBuffer.toString().trim();
		} else if ("coverFileId".equalsIgnoreCase(localName)) {
			currentAlbum.coverFileId = Long.valueOf(textBuffer.toString().trim());
		} else if ("memo".equalsIgnoreCase(localName)) {
			currentAlbum.memo = textBuffer.toString().trim();
		} else if("createTime".equalsIgnoreCase(localName)){
			currentAlbum.createTime = textBuffer.toString().trim();
		} else if ("smallUrl".equalsIgnoreCase(localName)) {
			currentAlbum.smallUrl = textBuffer.toString().trim();
		} else if ("largeUrl".equalsIgnoreCase(localName)) {
			currentAlbum.largeUrl = textBuffer.toString().trim();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		// 手动拼装相册封面图片的缩略图下载地址
		for (Album album : albumList.albums) {
			// An album whose coverFileId is 0 keeps the smallUrl and largeUrl the XML gave;
			// otherwise both are overwritten.
			if (album != null
					&& album.coverFileId != 0L) {
				album.smallUrl = CommonUtils.buildImagePreviewUrl(album.coverFileId, "240_240");
				album.largeUrl = CommonUtils.buildImagePreviewUrl(album.coverFileId, "1024_1024");
			}
		}
		
	}

	
}
