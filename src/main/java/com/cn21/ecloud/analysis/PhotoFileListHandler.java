/*
 * Parses a photo file list. A photoFileList start tag creates the result, each photoFile start tag
 * appends a new PhotoFile, and end tags copy trimmed textBuffer text into the latest photo. When
 * the document ends, each photo's small and large preview URLs are rebuilt from its phFileId.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.analysis.bean.PhotoFileList;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoFileListHandler extends BaseXmlHandler{

    /**
     * Stays null until a photoFileList element opens. Later photoFile, count and endDocument
     * handling all read it.
     */
    public PhotoFileList photoFileList;

    private PhotoFile currentPhotoFile;

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if ("photoFileList".equalsIgnoreCase(localName)) {
            // Another photoFileList start tag starts a fresh list, and photos gathered before it
            // are dropped.
            this.photoFileList = new PhotoFileList();
        }else if("photoFile".equalsIgnoreCase(localName)){
            currentPhotoFile = new PhotoFile();
            // The photo is added to the list before its fields are read, so each later end tag
            // updates the photo already in the list.
            photoFileList.photoFiles.add(currentPhotoFile);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String name)
            throws SAXException {
        super.onEndElement(uri, localName, name);
        if("count".equalsIgnoreCase(localName)){
            // Numeric tags use Long.valueOf or Integer.valueOf, which throw NumberFormatException
            // on empty or non-numeric text.
            this.photoFileList.count = Long.valueOf(textBuffer.toString().trim());
        }else if("phFileId".equalsIgnoreCase(localName)){
            this.currentPhotoFile.phFileId = Long.valueOf(textBuffer.toString().trim());
        }else if("name".equalsIgnoreCase(localName)){
            this.currentPhotoFile.name = textBuffer.toString().trim();
        }else if("md5".equalsIgnoreCase(localName)){
            this.currentPhotoFile.md5 = textBuffer.toString().trim();
        }else if("size".equalsIgnoreCase(localName)){
            this.currentPhotoFile.size = Long.valueOf(textBuffer.toString().trim());
        }else if("shootTime".equalsIgnoreCase(localName)){
            this.currentPhotoFile.shootTime = textBuffer.toString().trim();
        }else if("createTime".equalsIgnoreCase(localName)){
            this.currentPhotoFile.createTime = textBuffer.toString().trim();
        }else if("smallUrl".equalsIgnoreCase(localName)){
            this.currentPhotoFile.smallUrl = textBuffer.toString().trim();
        }else if("largeUrl".equalsIgnoreCase(localName)){
            this.currentPhotoFile.largeUrl = textBuffer.toString().trim();
        }else if("starLabel".equalsIgnoreCase(localName)){
            this.currentPhotoFile.starLabel = Integer.valueOf(textBuffer.toString().trim());
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        for (PhotoFile photo : photoFileList.photoFiles) {
            // Photos with phFileId 0 keep whatever URLs the XML gave them.
            if (photo == null || photo.phFileId == 0L) {
                continue;
            }
            // For example, phFileId 9 gets buildImagePreviewUrl(9, "240_240") as smallUrl and
            // buildImagePreviewUrl(9, "1024_1024") as largeUrl.
            photo.smallUrl = CommonUtils.buildImagePreviewUrl(photo.phFileId, "240_240");
            photo.largeUrl = CommonUtils.buildImagePreviewUrl(photo.phFileId, "1024_1024");
        }
    }

}
