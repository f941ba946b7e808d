/*
 * Streams a zip archive into destDir entry by entry, creating folders as needed and overwriting
 * existing files that have the same names. An entry is written only when its canonical path starts
 * with the destination's canonical path plus a separator. Names such as "../x" that resolve
 * outside the folder fail this check.
 */
package com.cn21.videolib.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a decoration archive into a folder (entries outside the folder are skipped).
 */
public class ZipUtils {
    public static void unzip(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        // The added separator stops a sibling folder from passing the prefix test: with dest
        // "/d/out", an entry resolving to "/d/out2/f" does not start with "/d/out/".
        String root = dest.getCanonicalPath() + File.separator;
        InputStream in = new BufferedInputStream(new FileInputStream(zipFile));
        ZipInputStream zin = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for every file, since an archive need not list a
                // directory entry before the files inside it.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // zin.read stops at the end of the current entry, so each file receives only
                    // its own bytes.
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing zin also closes the buffered and file streams beneath it.
            zin.close();
        }
    }
}
