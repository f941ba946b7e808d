/*
 * Maps a file name or a numeric category to an Android drawable resource id for list icons. A name
 * lookup takes the text after the last dot, lower-cases it and looks it up in one of two static
 * tables. Each table is filled on the first lookup that finds it null or empty. iconMap holds a
 * normal and an HD icon per extension for getFileIcon and getFileIconHd, while typeIconMap holds
 * one icon per extension for getFileTypeIcon. Unknown extensions, names without a dot and null
 * names fall back to a generic drawable that differs per method, and every caller shares the
 * single instance from getInstance.
 */
package com.cn21.ecloud.utils;

import com.cn21.ecloud.family.R;

import java.util.HashMap;
import java.util.Map;

public class FileIconHelper {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static FileIconHelper instance = new FileIconHelper();
    /**
     * Maps an extension, lower-case and without the dot, to its icon pair. It stays null until the
     * first getCategoryIcon, getFileIcon or getFileIconHd call builds it. Being static, it is
     * shared by all users of the class.
     */
    private static Map<String, FileIconEntry> iconMap;
    /**
     * Maps an extension to one drawable id and is read only by getFileTypeIcon. It lists no
     * picture or video extensions, so such files get the fallback icon from that method.
     */
    private static Map<String, Integer> typeIconMap;

    /**
     * Pairs the small icon returned by getFileIcon with the HD icon returned by getFileIconHd for
     * one extension. As a non-static inner class, each entry needs an enclosing FileIconHelper,
     * which initIconMap supplies as this.
     */
    private class FileIconEntry {
        public int iconId;
        public int hdIconId;

        public FileIconEntry(int iconId, int hdIconId) {
            this.iconId = iconId;
            this.hdIconId = hdIconId;
        }
    }

    /**
     * Private so the object held in instance is the only one.
     */
    private FileIconHelper() {
    }

    public static FileIconHelper getInstance() {
        return instance;
    }

    /**
     * Picks an icon by category code alone: 1 gives icon_pic2, 2 gives icon_music and 3 gives
     * icon_video_hd. Code 4 and any other value keep the icon_file default. Code 3 is the only
     * case that returns an HD drawable.
     */
    public int getCategoryIcon(int category) {
        int iconId = R.drawable.icon_file;

        if (iconMap == null || iconMap.isEmpty()) initIconMap();

        switch (category) {

            case 1:
                iconId = R.drawable.icon_pic2;
                break;
            case 3:
                iconId = R.drawable.icon_video_hd;
                break;
            case 2:
                iconId = R.drawable.icon_music;
                break;
            // Case 4 has no break and runs on into default, which changes nothing because iconId
            // is already icon_file.
            case 4:
                iconId = R.drawable.icon_file;
            default:
                break;
        }
        return iconId;
    }

    /**
     * Returns the small icon for the file's extension. The extension is the last piece after
     * splitting on dots, lower-cased. For example, "Trip.final.JPG" gives "jpg" and icon_pic2, and
     * "backup.tar.gz" gives "gz" and icon_zip2.
     */
    public int getFileIcon(String fileName) {
        int iconId = R.drawable.icon_file;
        // A null name returns the default before any table is built.
        if (fileName == null) return iconId;
        if (iconMap == null || iconMap.isEmpty()) initIconMap();
        try {
            // A name with no dot skips the lookup and keeps icon_file.
            if (fileName.indexOf(".") > -1) {
                // String.split drops trailing empty pieces, so "notes." yields ["notes"]; the
                // extension then becomes "notes", which misses and gives icon_file. A name made
                // only of dots yields an empty array, index -1 throws, and the catch leaves
                // icon_file.
                String name = fileName.split("\\.")[fileName.split("\\.").length - 1].toLowerCase();
                if (iconMap.get(name) != null) {
                    iconId = iconMap.get(name).iconId;
                } else {
                    return R.drawable.icon_file;
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller gets the default icon instead
            // of an exception.
            e.printStackTrace();
        }

        return iconId;
    }

    /**
     * Works like getFileIcon but returns hdIconId. A null name gives icon_file, while a name with
     * no dot or an unknown extension gives icon_other_hd. For example, "clip.MP4" gives
     * icon_video_hd.
     */
    public int getFileIconHd(String fileName) {

        int iconId = R.drawable.icon_other_hd;
        if (fileName == null) return R.drawable.icon_file;
        if (iconMap == null || iconMap.isEmpty()) initIconMap();
        try {
            if (fileName.indexOf(".") > -1) {
                // Uses the same last-piece rule as getFileIcon, so "a.b.PDF" yields "pdf" and
                // icon_pdf2_hd.
                String name = fileName.split("\\.")[fileName.split("\\.").length - 1].toLowerCase();
                if (iconMap.get(name) != null) {
                    iconId = iconMap.get(name).hdIconId;
                } else {
                    return R.drawable.icon_other_hd;
                }
            }
        } catch (Exception e) {
            // A thrown lookup leaves the icon_other_hd default in place.
            e.printStackTrace();
        }
        return iconId;
    }

    private void initIconMap() {
        // Each run replaces the table with a new HashMap. The entries are grouped as pictures,
        // music, video, documents, archives and other, each group sharing one icon pair unless an
        // entry names its own.
        iconMap = new HashMap<String, FileIconEntry>();
        //图片
        iconMap.put("jpg".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        iconMap.put("png".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        iconMap.put("gif".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        iconMap.put("jpeg".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        iconMap.put("psd".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        iconMap.put("bmp".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));
        // toLowerCase stores this key as "heic". Because lookups lower-case the extension too,
        // "IMG.HEIC" and "img.heic" both match.
        iconMap.put("HEIC".toLowerCase(), new FileIconEntry(R.drawable.icon_pic2, R.drawable.icon_pic_hd));

        //音乐
        iconMap.put("mp3".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("wma".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("aac".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("m4a".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("ape".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("cd".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("ogg".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("wav".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("midi".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("au".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));
        iconMap.put("aiff".toLowerCase(), new FileIconEntry(R.drawable.icon_music, R.drawable.icon_music_hd));

        //视频
        iconMap.put("3gp".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("avi".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("flv".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mkv".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mov".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mpg".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mp4".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mpeg".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("rmvb".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("wmv".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("swf".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("rm".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("divx".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mpe".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("asf".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("m1v".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("m2v".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("dv".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mjpg".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));
        iconMap.put("mjpeg".toLowerCase(), new FileIconEntry(R.drawable.icon_video2, R.drawable.icon_video_hd));

        //文档
        iconMap.put("doc".toLowerCase(), new FileIconEntry(R.drawable.icon_doc, R.drawable.icon_doc_hd));
        iconMap.put("docx".toLowerCase(), new FileIconEntry(R.drawable.icon_doc, R.drawable.icon_doc_hd));
        // chm and pps use the generic icon_other pair rather than a document icon.
        iconMap.put("chm".toLowerCase(), new FileIconEntry(R.drawable.icon_other, R.drawable.icon_other_hd));
        iconMap.put("pdf".toLowerCase(), new FileIconEntry(R.drawable.icon_pdf2, R.drawable.icon_pdf2_hd));
        iconMap.put("pps".toLowerCase(), new FileIconEntry(R.drawable.icon_other, R.drawable.icon_other_hd));
        iconMap.put("ppt".toLowerCase(), new FileIconEntry(R.drawable.icon_ppt2, R.drawable.icon_ppt2_hd));
        iconMap.put("pptx".toLowerCase(), new FileIconEntry(R.drawable.icon_ppt2, R.drawable.icon_ppt2_hd));
        iconMap.put("xls".toLowerCase(), new FileIconEntry(R.drawable.icon_xls2, R.drawable.icon_xls2_hd));
        iconMap.put("xlsx".toLowerCase(), new FileIconEntry(R.drawable.icon_xls2, R.drawable.icon_xls2_hd));
        iconMap.put("rtf".toLowerCase(), new FileIconEntry(R.drawable.icon_rtf2, R.drawable.icon_rtf2_hd));
        iconMap.put("txt".toLowerCase(), new FileIconEntry(R.drawable.icon_txt2, R.drawable.icon_txt2_hd));

        //zip
        iconMap.put("gz".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));
        iconMap.put("rar".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));
        iconMap.put("7z".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));
        iconMap.put("zip".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));
        iconMap.put("tar".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));
        iconMap.put("bz2".toLowerCase(), new FileIconEntry(R.drawable.icon_zip2, R.drawable.icon_zip2_hd));

        //其他
        iconMap.put("apk".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("dll".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("exe".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("htm".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("ipa".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("js".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("xml".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("asp".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("dat".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        // html has its own icon pair, while htm above uses the generic icon_other2 pair.
        iconMap.put("html".toLowerCase(), new FileIconEntry(R.drawable.icon_html2, R.drawable.icon_html2_hd));
        iconMap.put("ico".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("jsp".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("php".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("ra".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("ram".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        // tif and tiff get the generic icon, not the picture icon used for jpg or png.
        iconMap.put("tif".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("tiff".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("ts".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("umd".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("vgf".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
        iconMap.put("asx".toLowerCase(), new FileIconEntry(R.drawable.icon_other2, R.drawable.icon_other2_hd));
    }

    private void initTypeIconMap() {
        // Fills typeIconMap with file_* drawables for music, document, archive and other
        // extensions only. It differs from iconMap in places: pps maps to file_ppt2, htm to
        // file_html2, and apk and exe to file_apk.
        typeIconMap = new HashMap<String, Integer>();
        //音乐
        typeIconMap.put("mp3".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("wma".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("aac".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("m4a".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("ape".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("cd".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("ogg".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("wav".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("midi".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("au".toLowerCase(), R.drawable.icon_music);
        typeIconMap.put("aiff".toLowerCase(), R.drawable.icon_music);

        //文档
        typeIconMap.put("doc".toLowerCase(), R.drawable.file_doc);
        typeIconMap.put("docx".toLowerCase(), R.drawable.file_doc);
        typeIconMap.put("chm".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("pdf".toLowerCase(), R.drawable.file_pdf2);
        // Here pps shares the ppt icon, whereas iconMap gives it icon_other.
        typeIconMap.put("pps".toLowerCase(), R.drawable.file_ppt2);
        typeIconMap.put("ppt".toLowerCase(), R.drawable.file_ppt2);
        typeIconMap.put("pptx".toLowerCase(), R.drawable.file_ppt2);
        typeIconMap.put("xls".toLowerCase(), R.drawable.file_xls2);
        typeIconMap.put("xlsx".toLowerCase(), R.drawable.file_xls2);
        typeIconMap.put("rtf".toLowerCase(), R.drawable.file_rtf2);
        typeIconMap.put("txt".toLowerCase(), R.drawable.file_txt2);

        //zip
        typeIconMap.put("gz".toLowerCase(), R.drawable.file_zip2);
        typeIconMap.put("rar".toLowerCase(), R.drawable.file_zip2);
        typeIconMap.put("7z".toLowerCase(), R.drawable.file_zip2);
        typeIconMap.put("zip".toLowerCase(), R.drawable.file_zip2);
        typeIconMap.put("tar".toLowerCase(), R.drawable.file_zip2);
        typeIconMap.put("bz2".toLowerCase(), R.drawable.file_zip2);

        //其他
        typeIconMap.put("apk".toLowerCase(), R.drawable.file_apk);
        typeIconMap.put("dll".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("exe".toLowerCase(), R.drawable.file_apk);
        typeIconMap.put("htm".toLowerCase(), R.drawable.file_html2);
        typeIconMap.put("ipa".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("js".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("xml".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("asp".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("dat".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("html".toLowerCase(), R.drawable.file_html2);
        typeIconMap.put("ico".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("jsp".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("php".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("ra".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("ram".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("tif".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("tiff".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("ts".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("umd".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("vgf".toLowerCase(), R.drawable.file_other);
        typeIconMap.put("asx".toLowerCase(), R.drawable.file_other);
    }

    /**
     * Returns one icon from typeIconMap, with file_other as the fallback for null, dotless and
     * unknown names. For example, "Report.XLSX" gives "xlsx" and file_xls2, but "movie.mp4" gives
     * file_other because the table has no video entries.
     */
    public int getFileTypeIcon(String fileName) {
        int iconId = R.drawable.file_other;
        if (fileName == null) return iconId;
        // Built on its own schedule, independent of whether iconMap exists yet.
        if (typeIconMap == null || typeIconMap.isEmpty()) initTypeIconMap();
        try {
            if (fileName.indexOf(".") > -1) {
                String name = fileName.split("\\.")[fileName.split("\\.").length - 1].toLowerCase();
                if (typeIconMap.get(name) != null) {
                    // The Integer from get is auto-unboxed here, and the null check above keeps
                    // this from unboxing null.
                    iconId = typeIconMap.get(name);
                } else {
                    return R.drawable.file_other;
                }
            }
        } catch (Exception e) {
            // A thrown lookup leaves file_other as the result.
            e.printStackTrace();
        }

        return iconId;
    }
}
