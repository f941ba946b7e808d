/*
 * Decrypts an encoded AES/CBC/PKCS5Padding ciphertext into a string using a 16-character key and a
 * given IV string.
 */
package com.cn21.yj.app.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

  public static String decryptAes(String strToDecrypt,String secretKey,String ivstrCodes) {
    // A null argument, or a key that is not exactly 16 characters, returns null. A failure during
    // decryption returns an empty string, so callers can tell bad input from bad ciphertext.
    if (strToDecrypt == null) {
      return null;
    }

    if (secretKey == null) {
      return null;
    }

    if (ivstrCodes == null) {
      return null;
    }

    if (secretKey.length() != 16) {
      return null;
    }

    try {
      byte[] bytes = secretKey.getBytes("ASCII");
      SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
      final String characterset = "AES/CBC/PKCS5Padding";
      Cipher cipher = Cipher.getInstance(characterset);
      // The IV uses the platform default charset, and CBC needs 16 bytes; otherwise init throws
      // and the method returns an empty string.
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivstrCodes.getBytes()));
      byte[] cipherText = cipher.doFinal(ByteDecoder.decodeBytes(strToDecrypt));
      String stringToHex = new String(cipherText);
      return stringToHex;
    } catch (Exception e) {
      return "";
    }
  }

}
