/*
 * Converts bytes to one-line Base64 text and back through Android's Base64, so decode(encode(b))
 * gives back the same bytes.
 */
package com.cn21.ecloud.utils;

import android.util.Base64;

/**
 * The reversible text form PasswordCodec stores values in (Base64, no line breaks).
 */
public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Android's Base64.decode throws IllegalArgumentException when the text is not valid Base64.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
