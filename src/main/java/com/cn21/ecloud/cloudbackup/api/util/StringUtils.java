/*
 * Static string helpers: a blank check and a generator of random letter strings; the private
 * constructor throws, which blocks instantiation even through reflection.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import java.util.Locale;
import java.util.Random;

public class StringUtils {

	private StringUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 字符串是否为空白。true表示字符串为<code>null</code>、空的字符串或只含空白字符。
	 */
	public static boolean isBlank(CharSequence s) {
		if (null == s) {
			return true;
		}
		final int slen = s.length();
		if (0 == slen) {
			return true;
		} else {
			for (int i = 0; i < slen; i++) {
				// Uses Character.isWhitespace, so " \t" is blank and " a " is not.
				if (!Character.isWhitespace(s.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public static String generateRandomString(int len, boolean isUpperCase) {
		String str = "abcdefghijklmnopqrstuvwxyz";
		Random rd = new Random();
		StringBuilder build = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each character is drawn uniformly from the 26 ASCII letters; a len of zero or less
			// gives "".
			int random = rd.nextInt(26);
			build.append(str.charAt(random));
		}
		if (isUpperCase) {
			// Locale.US keeps the upper-case letters the same whatever locale the device uses.
			return build.toString().toUpperCase(Locale.US);
		} else {
			return build.toString();
		}
	}
}
