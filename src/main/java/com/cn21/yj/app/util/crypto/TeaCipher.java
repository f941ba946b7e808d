/*
 * Encrypts a UTF-8 string under a string key and returns lowercase hex. encrypt packs the data and
 * key into little-endian int words, btea mixes the data words in place using the key, and toBytes
 * unpacks every word back to bytes. The data gets an extra trailing word holding its byte length,
 * so the output is one word longer than the padded input.
 */
package com.cn21.yj.app.util.crypto;

import java.io.UnsupportedEncodingException;

public final class TeaCipher {

  private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
      '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  public static String encryptToHex(String view, String keyStr) {
    byte[] ret = new byte[0];
    try {
      ret = encrypt(view.getBytes("UTF-8"), keyStr.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return new String(toHexChars(ret));
  }

  public static byte[] encrypt(byte[] data, byte[] key) {

    if (data.length == 0) {
      return data;
    }

    // The key is packed without a length word. Empty data returns the same empty array, so an
    // empty string encrypts to an empty hex string.
    return toBytes(btea(toInts(data, true), toInts(key, false)), false);

  }

  private static byte[] toBytes(int data[], boolean includeLength) {
    int n = data.length << 2;
    if (includeLength) {
      int m = data[data.length - 1];
      if (m > n) {
        return null;
      } else {
        n = m;
      }
    }
    byte[] result = new byte[n];
    for (int i = 0; i < n; i++) {
      result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
    }
    return result;
  }

  public static char[] toHexChars(byte[] data) {
    int l = data.length;
    char out[] = new char[l << 1];
    for (int i = 0, j = 0; i < l; i++) {
      out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
      out[j++] = HEX_DIGITS[0x0F & data[i]];
    }
    return out;
  }

  private static int[] toInts(byte[] data, boolean includeLength) {
    // The word count rounds up: 5 bytes give 2 words, and with includeLength a third word at index
    // 2 holds 5.
    int n = (((data.length & 3) == 0) ? (data.length >>> 2)
        : ((data.length >>> 2) + 1));
    int result[];

    if (includeLength) {
      result = new int[n + 1];
      result[n] = data.length;
    } else {
      result = new int[n];
    }
    n = data.length;
    for (int i = 0; i < n; i++) {
      result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
    }
    return result;
  }

  public static int[] btea(int[] v, int[] k) {
    int n = v.length - 1;
    // A single word is returned unchanged; encrypt never reaches this, because non-empty data
    // always yields at least two words.
    if (n < 1) {
      return v;
    }

    // Keys under four words are zero-padded to four. Only key indexes 0 to 3 are ever read, so key
    // bytes past the sixteenth have no effect.
    if (k.length < 4) {
      int[] key = new int[4];
      System.arraycopy(k, 0, key, 0, k.length);
      k = key;
    }
    int z = v[n], sum = 0, y;

    // Fewer rounds for longer blocks: 3 words give 52/3 + 6 = 23 rounds, and the count never falls
    // below 6.
    int rounds = (52 / (n + 1)) + 6;
    int p,q;
    final int DELTA = 0x9e3779b9;
    while(rounds-- > 0 ) {
      sum = sum + DELTA;
      q = sum >>> 2 & 3;
      for(p = 0 ; p < n; p++){
        y = v[p + 1];
        v[p] = z = v[p] + (((z >>> 5) ^ (y << 2)) +
                ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) +
                (k[p & 3 ^ q] ^ z));
      }
      y = v[0];
      z = v[n] = v[n] + (((z >>> 5) ^ (y << 2)) +
              ((y >>> 3) ^ (z << 4)) ^ (sum ^ y) +
              (k[ p & 3 ^ q] ^ z));
    }

    return v;
  }

}
