/*
 * Reads openStatus and openTime from a photo open-log response into photoOpenLog as each element
 * closes, using the trimmed textBuffer text.
 */
package com.cn21.ecloud.analysis;

import com.cn21.ecloud.analysis.bean.PhotoOpenLog;

import org.xml.sax.SAXException;

public class PhotoOpenLogHandler extends BaseXmlHandler {

    public PhotoOpenLog photoOpenLog = new PhotoOpenLog();

    @Override
    public void onEndElement(String uri, String localName, String name)
            throws SAXException {
        super.onEndElement(uri, localName, name);
        if("openStatus".equalsIgnoreCase(localName)){
            // openStatus is parsed with Long.valueOf, so empty or non-numeric text throws
            // NumberFormatException.
            this.photoOpenLog.openStatus = Long.valueOf(textBuffer.toString().trim());
        }else if("openTime".equalsIgnoreCase(localName)){
            this.photoOpenLog.openTime = textBuffer.toString().trim();
        }
    }
}
