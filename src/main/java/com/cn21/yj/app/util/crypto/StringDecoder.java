/*
 * Decodes src with ByteDecoder.decodeBytes and turns the bytes into a string in the default
 * charset, returning an empty string for empty input or on failure.
 */
package com.cn21.yj.app.util.crypto;

import android.text.TextUtils;

public class StringDecoder {

  public static String decode(String src) {
    if (TextUtils.isEmpty(src)) {
      return "";
    }
    String r = "";
    try {
      byte[] bytes = ByteDecoder.decodeBytes(src);
      r = new String(bytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return r;
  }
}
