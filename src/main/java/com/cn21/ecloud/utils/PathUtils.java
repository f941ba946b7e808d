/*
 * Resolves a Uri to a local file path. A file Uri gives its path directly, a content Uri is
 * queried for the media DATA column, and every other case, including failures, yields null.
 */
package com.cn21.ecloud.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked content address into a file path.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The file behind a file:// or media content:// address, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes, such as http, have no local file.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for; a provider that lacks it gives index -1 below and
            // so null.
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The finally closes the cursor even when the try returns early.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or has no rows.
        return null;
    }
}
