/*
 * Text cleanup for XML output.
 */
package com.cn21.ecloud.cloudbackup.api.util;

/**
 * XML text helpers.
 */
public class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * Removes the characters XML 1.0 cannot carry (control characters other than tab, newline and
	 * carriage return, lone surrogates, U+FFFE and U+FFFF). null gives null.
	 */
	public static String stripNonValidXMLCharacters(String in) {
		if (in == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(in.length());
		for (int i = 0; i < in.length(); ) {
			// codePointAt joins a valid surrogate pair into one code point, so only unpaired
			// surrogates fall into the rejected 0xD800-0xDFFF gap.
			int c = in.codePointAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
				out.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return out.toString();
	}
}
