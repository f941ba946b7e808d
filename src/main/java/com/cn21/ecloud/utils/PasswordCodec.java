/*
 * Converts passwords to and from their stored string form through EncodeUtil. Null or empty input
 * yields an empty string, and so does any failure while decoding.
 */
package com.cn21.ecloud.utils;

import android.text.TextUtils;

public class PasswordCodec {
	
	/**
	 * 对密码进行编码 输入 | 明文 返回 | 编码字符串
	 * @param password
	 * @return String
	 */
	public static String encodePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return "";
		}
		return EncodeUtil.encode(password.getBytes());
	}

	/**
	 * 密码解码 输入 | 密文 返回 | 明文
	 */
	public static String decodePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return "";
		}
		String result = "";
		try {
			byte[] buff = EncodeUtil.decode(password);
			result = new String(buff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
