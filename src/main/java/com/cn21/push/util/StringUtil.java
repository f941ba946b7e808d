/*
 * String helpers, chiefly hashing: md5 passes through digestSalted and digestWithAlgorithm to
 * digestBytes, which hashes the UTF-8 text followed by any salt, and digestToHex renders the bytes
 * as lowercase hex. Blank text, empty data or an unknown algorithm give an empty string instead of
 * throwing.
 */
package com.cn21.push.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 判空字符串
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank because of trim.
		return (str == null) || str.trim().length() == 0;
	}

	/**
	 * 字节数组转十六进制
	 */
	public static String toHex(byte[] b, int off, int len) {
		// Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
		char[] hex = new char[len * 2];
		for (int i = off, j = 0; i < len; i++) {
			hex[j++] = HEX_DIGITS[(b[i] & 0xf0) >> 4];
			hex[j++] = HEX_DIGITS[b[i] & 0x0f];
		}
		return new String(hex);
	}

	/**
	 * md5加密
	 */
	public static String md5(String text) {
		return digestSalted(text, null);
	}

	/**
	 * md5加盐
	 */
	public static String digestSalted(String text, String salt) {
		return digestWithAlgorithm(text, salt, "MD5");
	}

	public static String digestWithAlgorithm(String text, String salt,
			String algorithm) {
		if (isBlank(text))
			return "";

		try {
			byte[] saltByte = null;

			if (!isBlank(salt))
				saltByte = salt.getBytes("utf-8");

			return digestToHex(text.getBytes("utf-8"), saltByte, algorithm);
		} catch (UnsupportedEncodingException e) {
			PushLogger.logException("StringUtil", "digest", e);
			return "";
		}
	}

	public static String digestToHex(byte[] data, byte[] salt, String algorithm) {
		byte[] digest = digestBytes(data, salt, algorithm);
		if (digest == null)
			return "";

		return toHex(digest, 0, digest.length);
	}

	public static byte[] digestBytes(byte[] data, byte[] salt, String algorithm) {

		// Returns null rather than hashing empty input; digestToHex maps that to an empty string.
		if (data == null || data.length == 0) {
			return null;
		}

		try {
			MessageDigest messagedigest = MessageDigest
					.getInstance(algorithm);
			messagedigest.update(data);

			byte[] digest = null;
			if (salt != null && salt.length != 0) {
				// digest(salt) feeds the salt after the data, hashing data followed by salt.
				digest = messagedigest.digest(salt);
			} else {
				digest = messagedigest.digest();
			}
			messagedigest.reset();
			return digest;
		} catch (NoSuchAlgorithmException e) {
			PushLogger.logException("StringUtil", "digest", e);
			return null;
		}
	}

}
