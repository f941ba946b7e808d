/*
 * Parses a photo cover list. A photoCoverList start tag creates the result, each coverFile start
 * tag appends a new CoverFile, and end tags fill the latest cover from the trimmed textBuffer
 * text. When the document ends, each cover's small and large URLs are rebuilt from its phFileId.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.CoverFile;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.utils.CommonUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoCoverListHandler extends BaseXmlHandler{

    /**
     * Stays null until a photoCoverList element opens. The coverFile, count and endDocument steps
     * all read it.
     */
    public PhotoCoverList photoCoverList;

    private CoverFile currentCoverFile;

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if ("photoCoverList".equalsIgnoreCase(localName)) {
            // A second photoCoverList start tag replaces the list and drops the covers collected
            // so far.
            this.photoCoverList = new PhotoCoverList();
        }else if("coverFile".equalsIgnoreCase(localName)){
            currentCoverFile = new CoverFile();
            photoCoverList.coverFiles.add(currentCoverFile);
        }
    }

    @Override
    public void onEndElement(String uri, String localName, String name)
            throws SAXException {
        super.onEndElement(uri, localName, name);
        if("count".equalsIgnoreCase(localName)){
            // The count tag is stored as parsed and is not compared with the number of coverFile
            // entries.
            this.photoCoverList.count = Long.valueOf(textBuffer.toString().trim());
        }else if("coverId".equalsIgnoreCase(localName)){
            this.currentCoverFile.coverId = Long.valueOf(textBuffer.toString().trim());
        }else if("phFileId".equalsIgnoreCase(localName)){
            this.currentCoverFile.phFileId = Long.valueOf(textBuffer.toString().trim());
        }else if("timeType".equalsIgnoreCase(localName)){
            this.currentCoverFile.timeType = Long.valueOf(textBuffer.toString().trim());
        }else if("shootTime".equalsIgnoreCase(localName)){
            this.currentCoverFile.shootTime = textBuffer.toString().trim();
        }else if("createTime".equalsIgnoreCase(localName)){
            this.currentCoverFile.createTime = textBuffer.toString().trim();
        }else if("smallUrl".equalsIgnoreCase(localName)){
            this.currentCoverFile.smallUrl = textBuffer.toString().trim();
        }else if("largeUrl".equalsIgnoreCase(localName)){
            this.currentCoverFile.largeUrl = textBuffer.toString().trim();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        for (CoverFile cover : photoCoverList.coverFiles) {
            // A cover whose phFileId is still 0 keeps the URLs from the XML.
            if (cover == null || cover.phFileId == 0L) {
                continue;
            }
            // For example, phFileId 15 gets buildImagePreviewUrl(15, "240_240") as smallUrl and
            // the "1024_1024" variant as largeUrl, replacing the parsed values.
            cover.smallUrl = CommonUtils.buildImagePreviewUrl(cover.phFileId, "240_240");
            cover.largeUrl = CommonUtils.buildImagePreviewUrl(cover.phFileId, "1024_1024");
        }
    }
}
