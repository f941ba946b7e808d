/*
 * Builds a folder listing from a SAX stream of list-files XML. Start tags create the result
 * objects and link them, and end tags copy each element's trimmed text into the object created
 * most recently. The listFiles element creates a FileSyncResult, fileList attaches one
 * AnimeFolderListing to it, and each file element appends a new AnimeFile, which the later fields
 * fill until the next file starts. Callers read listResult once the parse is done.
 */
package com.cn21.sdk.family.netapi.parser;

import com.cn21.sdk.family.netapi.bean.AnimeFile;
import com.cn21.sdk.family.netapi.bean.AnimeFolderListing;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AnimeFileListHandler extends BaseXmlHandler {
    public FileSyncResult listResult;
    public AnimeFolderListing fileList;
    /**
     * Current file. Every per-file end tag below writes to whichever file element started last, so
     * fields that come after a closing file tag still land on that file.
     */
    public AnimeFile animeFile;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The result and the listing are created only once, so a repeated listFiles or fileList
        // tag reuses the existing objects and files keep accumulating in one list.
        if (localName.equalsIgnoreCase("listFiles")) {
            if (listResult == null) {
                listResult = new FileSyncResult();
            }
        } else if (localName.equalsIgnoreCase("fileList")) {
            if (fileList == null) {
                fileList = new AnimeFolderListing();
                // Requires listFiles to have started first; otherwise listResult is null here and
                // this assignment throws NullPointerException.
                listResult.listing = fileList;
            }
        } else if (localName.equalsIgnoreCase("file")) {
            animeFile = new AnimeFile();
            fileList.fileList.add(animeFile);
        } else if (localName.equalsIgnoreCase("icon")) {
            // The icon is created per file, so smallUrl and largeUrl must come after an icon start
            // tag inside the same file, or animeFile.icon is null when they end.
            animeFile.icon = new AnimeFile.AnimeIcon();
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String qName) throws SAXException {
        super.onEndElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("lastRev")) {
            // Numeric fields go through Long.valueOf on the trimmed text, so an empty or
            // non-numeric value throws NumberFormatException and stops the parse.
            listResult.lastRev = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("count")) {
            fileList.count = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("id")) {
            animeFile.id = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("parentId")) {
            animeFile.parentId = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("name")) {
            animeFile.name = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("size")) {
            animeFile.size = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("md5")) {
            animeFile.md5 = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("createDate")) {
            animeFile.createDate = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("lastOpTime")) {
            animeFile.lastOpTime = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("mediaType")) {
            animeFile.mediaType = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("rev")) {
            animeFile.rev = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("animeLabel")) {
            animeFile.animeLabel = Long.valueOf(textBuffer.toString().trim());
        } else if (localName.equalsIgnoreCase("smallUrl")) {
            animeFile.icon.smallUrl = textBuffer.toString().trim();
        } else if (localName.equalsIgnoreCase("largeUrl")) {
            animeFile.icon.largeUrl = textBuffer.toString().trim();
        }
    }

}
