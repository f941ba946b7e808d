/*
 * Holds the parts of one HTTP reply as public fields: a status text, a MIME type, a body stream
 * and a header table, filled through the constructors and addHeader.
 */
package com.cn21.sharefileserver.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class HttpResponse2 {

    public String status;
    public String mimeType;
    public InputStream data;
    public Properties headers = new Properties();

    /**
     * Defaults to status 200 OK and leaves mimeType and data null.
     */
    public HttpResponse2() {
        this.status = "200 OK";
    }

    public HttpResponse2(String status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }


    /**
     * Convenience method that makes an InputStream out of
     * given text.
     */
    public HttpResponse2(String status, String mimeType, String txt) {
        this.status = status;
        this.mimeType = mimeType;
        try {
            // Wraps the UTF-8 bytes of the text in an in-memory stream; if encoding fails, data
            // stays null.
            this.data = new ByteArrayInputStream(txt.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
    }

    /**
     * Adds given line to the header.
     */
    public void addHeader(String name, String value) {
        // Properties is a Hashtable, so a repeated name replaces the earlier value, and a null
        // name or value throws NullPointerException.
        headers.put(name, value);
    }

}
