/*
 * Maps a media-provider document URI, such as one with the id "image:42", to the matching external
 * MediaStore URI with that row id appended. Null, non-document, other-authority and other-kind
 * URIs come back as given.
 */
package com.cn21.common.log;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a document URI from the Android 4.4 file picker into the media content URI of the same
 * file; other URIs come back as they are.
 */
public class UriUtils {

    public static Uri getKitKatUri(Context context, Uri uri) {
        if (uri == null || !DocumentsContract.isDocumentUri(context, uri)
                || !"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return uri;
        }
        // The document id has the form "kind:rowId". The part before the colon picks the
        // MediaStore table, and the part after it becomes the appended id.
        String[] parts = DocumentsContract.getDocumentId(uri).split(":");
        Uri base;
        if ("image".equals(parts[0])) {
            base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(parts[0])) {
            base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(parts[0])) {
            base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            return uri;
        }
        return ContentUris.withAppendedId(base, Long.parseLong(parts[1]));
    }
}
