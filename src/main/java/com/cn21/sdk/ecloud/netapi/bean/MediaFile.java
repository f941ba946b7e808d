/*
 * Plain data holder pairing a File with icon URLs at several sizes, one name/value/stream-kind
 * media attribute and an integer media type.
 */
package com.cn21.sdk.ecloud.netapi.bean;

public class MediaFile {
    public File _file;
    public ImgIcon _iconUrl;
    public MediaAttr _mediaAttr;
    public int _mediaType;

    public class ImgIcon {
        public String smallUrl;
        public String largeUrl;
        public String mediumUrl;
        public String sixHundredMax;
    }

    public class MediaAttr {
        public String name;
        public String value;
        public String streamKind;
    }
}
