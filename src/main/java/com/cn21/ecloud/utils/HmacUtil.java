/*
 * Computes an HMAC with Sha1Digest and a 64-byte block. The key is fitted to 64 bytes and XORed
 * into inner and outer pads. The inner hash covers the inner pad followed by the message bytes.
 * The outer input, the outer pad followed by that hash, goes to digestHex for the returned string.
 */
package com.cn21.ecloud.utils;

public class HmacUtil {
    /**
     * 以 key 为密钥计算 stringToSign 的 HMAC（64 字节块），返回 Sha1Digest.digestHex 的结果
     */
    public static String hmac(String stringToSign, String key) {
        byte[] ipadKey = new byte[64];
        byte[] opadKey = new byte[64];
        byte[] keyb = new byte[64];
        int keyLen = key.getBytes().length;
        Sha1Digest sha1Digest = new Sha1Digest();
        // The length test counts bytes in the platform default charset, as getBytes does. Keys
        // over 64 bytes are hashed down to the digest length first.
        if (keyLen > 64) {
            byte[] k = sha1Digest.digest(key.getBytes());
            keyLen = k.length;
            for (int i = 0; i < keyLen; i++) {
                keyb[i] = k[i];
            }
        } else {
            byte[] k = key.getBytes();
            for (int i = 0; i < k.length; i++) {
                keyb[i] = k[i];
            }
        }

        // Short keys are zero-padded to 64 bytes; for example, a 10-byte key fills keyb[0..9], and
        // bytes 10 to 63 are zero.
        for (int i = keyLen; i < 64; i++) {
            keyb[i] = 0;
        }

        // 0x36 and 0x5c are the standard HMAC inner and outer pad bytes.
        for (int i = 0; i < 64; i++) {
            ipadKey[i] = (byte) (keyb[i] ^ 0x36);
            opadKey[i] = (byte) (keyb[i] ^ 0x5c);
        }

        // The message is encoded with the platform default charset, so results for non-ASCII input
        // depend on that setting.
        byte[] firstConcatResult = concat(ipadKey, stringToSign.getBytes());
        byte[] firstHashResult = sha1Digest.digest(firstConcatResult);
        byte[] secondConcatResult = concat(opadKey, firstHashResult);
        return sha1Digest.digestHex(secondConcatResult);
    }

    /**
     * Returns message followed by padding; callers pass the pad key first and the data second.
     */
    private static byte[] concat(byte[] message, byte[] padding) {
        byte[] result = new byte[message.length + padding.length];

        for (int i = 0; i < message.length; i++) {
            result[i] = message[i];
        }

        for (int i = 0; i < padding.length; i++) {
            result[message.length + i] = padding[i];
        }

        return result;
    }
}
