/*
 * Returns the very array it receives, not a copy, so later changes to one show in the other.
 */
package com.cn21.yj.app.util.crypto;

/**
 * Part of the module's hidden key helpers (HmacSigner passes content and key through it). Kept
 * as a placeholder that returns the bytes unchanged; the stand-in server checks no signature.
 */
public class ByteTransform {
    public static byte[] transform(byte[] data) {
        return data;
    }
}
