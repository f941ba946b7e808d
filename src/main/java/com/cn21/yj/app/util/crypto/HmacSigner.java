/*
 * Computes an HMAC-SHA256 of content under key and returns it as uppercase hex. Before hashing,
 * both strings' bytes pass twice through ByteTransform.transform.
 */
package com.cn21.yj.app.util.crypto;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
  public static String sign(String content, String key){
    String hash = "";
    try {
      byte[] contentBytes = ByteTransform.transform(ByteTransform.transform(content.getBytes()));
      byte[] keyBytes = ByteTransform.transform(ByteTransform.transform(key.getBytes()));

      SecretKey secret_key = new SecretKeySpec(keyBytes, "HmacSHA256");
      Mac sha256_HMAC = Mac.getInstance(secret_key.getAlgorithm());
      sha256_HMAC.init(secret_key);
      byte[] hashBytes = sha256_HMAC.doFinal(contentBytes);
      hash = toHex(hashBytes);
    } catch (Exception e) {
      // Any failure is printed and the empty initial hash is returned instead of throwing.
      e.printStackTrace();
    }
    return hash;
  }

  public static String toHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder();

    for (int i = 0; bytes != null && i < bytes.length; i++) {
      // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading zero:
      // byte 0x0A gives a, is padded to 0a, and is uppercased to 0A.
      String str = Integer.toHexString(bytes[i] & 0xFF);
      if (str.length() == 1) {
        builder.append('0');
      }
      builder.append(str);
    }
    return builder.toString().toUpperCase();
  }
}
