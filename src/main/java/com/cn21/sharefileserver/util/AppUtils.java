/*
 * Static helpers for the LAN share server: logging under one tag, string checks, finding the
 * device's IPv4 address, making the secret and command signatures, naming uploads without
 * overwriting, sorting file names into media types, locating external storage and guessing a text
 * file's charset. The only state they share is in Config: they read secret and bindInfo, and they
 * write deviceName.
 */
package com.cn21.sharefileserver.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Locale;

/**
 * Helpers of the LAN file share server.
 */
public class AppUtils {
    private static final String TAG = "ShareFileServer";

    /**
     * These are the codes getMediaType returns; 0 is also the answer for a null name or an unknown
     * extension.
     */
    public static final int MEDIA_OTHER = 0;
    public static final int MEDIA_PICTURE = 1;
    public static final int MEDIA_AUDIO = 2;
    public static final int MEDIA_VIDEO = 3;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Unlike isPathEmpty, this does not trim, so a string of spaces is not empty here.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isPathEmpty(String path) {
        return path == null || path.trim().length() == 0;
    }

    /** The first IPv4 address of an interface that is up and not loopback; loopback when there is none. */
    public static String getLocalIp() {
        try {
            // Interfaces are taken in the order the platform lists them, so with several up the
            // answer depends on that order. Any exception, including a null enumeration that makes
            // Collections.list fail, ends the search and gives loopback.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even on a usable interface; an interface with
                    // only IPv6 addresses yields nothing, and the next interface is tried.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            log("getLocalIp: " + e.getMessage());
        }
        return "127.0.0.1";
    }

    /** A random secret of 8 digits. */
    public static String generateSecret() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Each digit is drawn on its own from 0 to 9, so leading zeros are kept and the result is
        // always 8 characters long.
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The signature a client sends with a command: the MD5 hex of command, timestamp, client name and secret. */
    public static String buildSignature(int cmd, long timestamp, String client) {
        // With no secret the caller gets null, never a hash made without one.
        if (isEmpty(Config.secret)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Example: command 30, timestamp 1000 and client "pc" hash the text "30:1000:pc:"
            // followed by the secret. The client is used as given, so a null client becomes
            // "null".
            byte[] digest = md.digest((cmd + ":" + timestamp + ":" + client + ":" + Config.secret).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff masks the signed byte to 0 to 255, so %02x always gives two lowercase
                // digits: -1 becomes "ff", not "ffffffff". The whole result is 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            log("buildSignature: " + e.getMessage());
            return null;
        }
    }

    /** Nothing here hands out a new binding; the upload task commands check the one in Config.bindInfo. */
    public static void refreshBindInfo() {
        log("refreshBindInfo: bindInfo " + (Config.bindInfo == null ? "none" : "kept"));
    }

    /**
     * Gives an upload its final name: the temporary file becomes finalPath, or "name(n).ext" beside
     * it when finalPath exists. Returns the full path it was saved under.
     */
    public static String resolveSavedPath(String tempPath, String finalPath) {
        File temp = new File(tempPath);
        File target = new File(finalPath);
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        // A dot counts only after the first character. So ".nomedia" keeps its whole name as the
        // base, and "a.tar.gz" splits into "a.tar" and ".gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Example: if "photo.jpg" exists, "photo(1).jpg" is tried, then "photo(2).jpg". Each
        // candidate is built from the base, so the counters never pile up as "photo(1)(2)".
        for (int n = 1; target.exists(); n++) {
            target = new File(target.getParentFile(), base + "(" + n + ")" + ext);
        }
        // When the rename fails, for example across file systems, the temporary path is returned,
        // so the caller learns where the data really is.
        if (temp.renameTo(target)) {
            return target.getAbsolutePath();
        }
        return temp.getAbsolutePath();
    }

    public static int getMediaType(String fileName) {
        if (fileName == null) {
            return MEDIA_OTHER;
        }
        // Locale.US keeps the lowercasing the same whatever the device's language. Only the text
        // after the last dot counts: "clip.MP4" is video, "a.mp4.zip" is other, and a name with no
        // dot has an empty extension, which gives other.
        String name = fileName.toLowerCase(Locale.US);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return MEDIA_PICTURE;
            case "mp3": case "wav": case "aac": case "m4a": case "ogg": case "flac": case "amr":
                return MEDIA_AUDIO;
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": case "flv": case "rmvb":
                return MEDIA_VIDEO;
            default:
                return MEDIA_OTHER;
        }
    }

    /** The external storage root, or null when it is not mounted. */
    public static String getSdcardPath() {
        // Only the fully mounted state counts; storage mounted read-only also gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static boolean isRootPath(String path) {
        if (path == null) {
            return false;
        }
        String root = getSdcardPath();
        // One trailing slash is dropped, so "/x/" matches a root of "/x", while "/" alone is kept.
        // When storage is not mounted, root is null and only "/" is a root.
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return "/".equals(p) || p.equals(root);
    }

    /** "utf-8" when the file's first 4 KB decode as UTF-8, otherwise "gbk". */
    public static String getCharset(File file) {
        byte[] buf = new byte[4096];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A single read may return less than 4 KB even from a longer file; only what it
            // returns is checked. A missing or unreadable file counts as UTF-8.
            n = in.read(buf);
        } catch (IOException e) {
            return "utf-8";
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
        }
        // An empty file reads -1 and also counts as UTF-8.
        if (n <= 0) {
            return "utf-8";
        }
        // The output buffer of n chars is always large enough, because UTF-8 never decodes to more
        // chars than it has bytes, so overflow cannot stop the decode early.
        try {
            // A full buffer may end inside a character: decoded as not the end of the input, that
            // tail is left unread instead of reported.
            CoderResult result = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(buf, 0, n), CharBuffer.allocate(n), n < buf.length);
            // The three-argument decode returns an error instead of throwing it, so it is thrown
            // here to reach the catch.
            if (result.isError()) {
                result.throwException();
            }
            return "utf-8";
        } catch (CharacterCodingException e) {
            // One bad UTF-8 sequence makes the whole file gbk, while plain ASCII decodes cleanly
            // and gives utf-8.
            return "gbk";
        }
    }

    /**
     * A null or empty name is refused with false and leaves Config.deviceName as it was.
     */
    public static boolean updateDeviceName(String deviceId, String deviceName) {
        if (isEmpty(deviceName)) {
            return false;
        }
        Config.deviceName = deviceName;
        return true;
    }
}
