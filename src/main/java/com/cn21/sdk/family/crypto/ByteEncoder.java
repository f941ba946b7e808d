/*
 * Turns a byte array into a lower-case hex string, two characters per byte; null gives null and an
 * empty array gives an empty string.
 */
package com.cn21.sdk.family.crypto;

/**
 * Writes bytes as lower-case hex.
 */
public class ByteEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xF undoes sign extension: for b = -1 both nibbles give 15, so "ff".
			sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
		}
		return sb.toString();
	}
}
