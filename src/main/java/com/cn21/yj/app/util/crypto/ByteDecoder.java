/*
 * Gives callers the bytes of a string in the platform default charset, with no further processing.
 */
package com.cn21.yj.app.util.crypto;

/**
 * Part of the module's hidden key helpers (StringDecoder and AesDecryptor read their inputs
 * through it). Kept as a placeholder that hands back the text's bytes unchanged, so no hidden
 * string is decoded; the stand-in server, camera and player check no keys.
 */
public class ByteDecoder {
    public static byte[] decodeBytes(String text) {
        return text.getBytes();
    }
}
