/*
 * Keeps constants that other classes read: the UTF-8 charset, upload parameters and the extension
 * lists for each kind of file. It also holds two mutable layout values that stay 0 until code
 * measures them and stores them.
 */
package com.cn21.ecloud.base;

/**
 * Shared constants: text encoding, upload defaults, the file extensions of each file kind (upper
 * case, without the dot, as FileUtil and FileListUtils compare them) and a few layout values
 * measured at run time.
 */
public final class EncodingConstants {
    private EncodingConstants() {
    }

    public static final java.nio.charset.Charset DEFAULT_CHARSET = java.nio.charset.Charset.forName("UTF-8");

    /** The optional last value of commitUpload/commitUploadV2: none. */
    public static final Long DEFAULT_ENCODING = null;
    /**
     * Also null, since it takes the value of DEFAULT_ENCODING.
     */
    public static final Long ROOT_DIR_ID = DEFAULT_ENCODING;

    /** ResumePolicy header of uploads: 1 = the server keeps partial data so an upload can resume. */
    public static final Long DEFAULT_RESUME_POLICY = 1L;

    /**
     * A file name matches a kind when its extension, upper-cased and without the dot, equals one
     * entry. For example, "photo.jpeg" gives JPEG, which is an image.
     */
    public static final String[] IMAGE_EXTENSIONS = {"JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP", "HEIC", "TIF", "TIFF"};
    public static final String[] VIDEO_EXTENSIONS = {"MP4", "3GP", "AVI", "MOV", "MKV", "FLV", "WMV", "RMVB", "RM", "MPG", "MPEG", "M4V", "TS", "ASF", "VOB", "WEBM"};
    public static final String[] TORRENT_EXTENSIONS = {"TORRENT"};
    public static final String[] MUSIC_EXTENSIONS = {"MP3", "WMA", "WAV", "AAC", "M4A", "FLAC", "APE", "OGG", "AMR", "MID", "MIDI"};
    /** Videos the player can open. */
    public static final String[] PLAYABLE_VIDEO_EXTENSIONS = {"MP4", "3GP", "MOV", "M4V", "MKV", "WEBM", "TS", "AVI", "FLV"};
    public static final String[] DOCUMENT_EXTENSIONS = {"TXT", "DOC", "DOCX", "XLS", "XLSX", "PPT", "PPTX", "PDF", "WPS", "RTF", "CSV", "XML", "HTML", "HTM"};

    /** Pictures the photo backup takes. */
    public static final String[] baseExtensions = {"JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP", "HEIC"};
    /** Videos the photo backup takes when video backup is on. */
    public static final String[] extraExtensions = {"MP4", "3GP", "MOV", "M4V", "AVI", "MKV"};

    /** The window height without a navigation bar, once measured (0 = not yet). */
    public static int screenHeightRemainUnchangeHeight = 0;
    /** The bottom of the main page's tab bar, once laid out. */
    public static int tabBarBottom = 0;
}
