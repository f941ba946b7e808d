/*
 * Encrypts and decrypts strings with XXTEA: text becomes UTF-8 bytes, bytes are packed into
 * little-endian 32-bit words, the rounds run, and the words are unpacked again. Encryption appends
 * the plaintext byte count as a final word and hex-encodes the result; decryption hex-decodes,
 * inverts the rounds and uses that word to drop the padding. Keys are zero-padded to four words,
 * and only the first four words of a longer key are used.
 */
package com.cn21.push.util;

import java.io.UnsupportedEncodingException;

/**
 * Implementation of the XXTEA encryption algorithm.
 */

public final class CipherUtil {

	/**
	 * 16 characters for hexicidecimal conversion.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Encryption with the XXTEA algorithm. The result is hex encoded.
	 */
	public static String encrypt(String str, String key) {

		byte[] b = new byte[0];
		try {
			b = encryptBytes(str.getBytes("UTF-8"), key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			PushLogger.logException("XXTea", "encrypt", e);
		}

		return new String(bytesToHex(b));
	}

	/**
	 * Decryption with the XXTEA algorithm. The input is expected to be hex
	 * encoded.
	 */
	public static String decrypt(String str, String key) {

		try {
			byte[] b = hexToBytes(str.toCharArray());
			// A null from intsToBytes makes the String constructor throw, and the RuntimeException
			// handler turns that, an odd length or a bad hex digit into a null return.
			return new String(decryptBytes(b, key.getBytes()), "UTF-8");
		} catch (RuntimeException e) {
			PushLogger.logException("XXTea", "decrypt", e);
		} catch (UnsupportedEncodingException e) {
			PushLogger.logException("XXTea", "decrypt", e);
		}

		return null;
	}

	/**
	 * Encrypt a byte array. Wrapper for intergal length agrithms.
	 * 
	 * @param b
	 *            the source byte array
	 * @return the encrypted byte array
	 */
	public static byte[] encryptBytes(byte[] b, byte[] key) {

		// Empty input is returned as is, so an empty string encrypts to empty hex.
		if (b.length == 0) {
			return b;
		}
		// Example: 5 input bytes become 2 data words plus a length word holding 5, so 3 words and
		// a 12-byte ciphertext.
		return intsToBytes(
				encryptInts(bytesToInts(b, true), bytesToInts(key, false)),
				false);
	}

	/**
	 * Decrypt a byte array.
	 * 
	 * @param b
	 *            the source byte array
	 * @return the decrypted byte array
	 */
	public static byte[] decryptBytes(byte[] b, byte[] key) {

		if (b.length == 0) {
			return b;
		}
		return intsToBytes(
				decryptInts(bytesToInts(b, false), bytesToInts(key, false)),
				true);
	}

	/**
	 * Encrypt a integer array.
	 * 
	 * @param v
	 *            the integer array which expects to be encrypted
	 * @param k
	 *            the integer array which represents the encryption key.
	 * @return the encrypted integer array
	 */
	public static int[] encryptInts(int[] v, int[] k) {
		int n = v.length - 1;
		// A single word is returned unencrypted; because of the length word, encryptBytes always
		// passes at least two.
		if (n < 1) {
			return v;
		}
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y = v[0], sum = 0, e;
		int DELTA = 0x9e3779b9;
		// The round count shrinks with size: 3 words give 6 + 52/3 = 23 rounds, and 53 or more
		// words give the minimum of 6.
		int p, q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				// Each word is updated in place from its left neighbour z, already updated, and
				// its right neighbour y, not yet updated this round; the key index mixes position
				// p with e from the sum.
				z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4))
						^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			}
			y = v[0];
			// After the loop p equals n, so the last word uses key index n & 3 ^ e.
			z = v[n] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4))
					^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
		}

		return v;
	}

	/**
	 * Decrypt a integer array.
	 * 
	 * @param v
	 *            the integer array which expects to be decrypted
	 * @param k
	 *            the integer array which represents the decryption key.
	 * @return the decrypted integer array
	 */
	public static int[] decryptInts(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y = v[0], sum, e;
		int DELTA = 0x9e3779b9;
		int p, q = 6 + 52 / (n + 1);
		// Starts at the final encryption sum; int overflow wraps, and subtracting DELTA q times
		// brings sum back to exactly 0, ending after q rounds.
		sum = q * DELTA;
		while (sum != 0) {
			e = (sum >>> 2) & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4))
						^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			}
			z = v[n];
			y = v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4))
					^ ((sum ^ y) + (k[p & 3 ^ e] ^ z));
			sum -= DELTA;
		}
		return v;

	}

	/**
	 * Convert byte array to integer array for XXTEA. Byte array length SHOULD
	 * be a integral multiply of 4 if includeLength = false.
	 * 
	 * @param b
	 *            the byte array
	 * @param includeLength
	 *            If set, at least one integer is appended to the end of the
	 *            integer array. The byte array length as a int32 is stored in
	 *            the end.
	 * @return the integer array, array.length >= 1
	 */
	private static int[] bytesToInts(byte[] b, boolean includeLength) {
		int[] v;
		// A byte count not divisible by 4 gets one extra word for the tail: 5 bytes give 2 words,
		// 8 bytes give 2, plus one when includeLength.
		if ((b.length & 0x3) == 0) {
			v = new int[(b.length >>> 2) + (includeLength ? 1 : 0)];
		} else {
			v = new int[(b.length >>> 2) + 1 + (includeLength ? 1 : 0)];
		}
		if (includeLength) {
			v[v.length - 1] = b.length;
		}
		for (int i = 0, len = b.length; i < len; i++) {
			// Byte i lands in word i/4 at bit offset 8*(i%4); the 0xff mask stops sign extension.
			v[i >>> 2] |= (((int) b[i]) & 0xff) << ((i & 3) << 3);
		}
		return v;
	}

	/**
	 * Convert integer array back to byte array.
	 * 
	 * @param v
	 *            the integer array, v.length >= 1
	 * @param includeLength
	 *            If set, the integer array may contain at least 1 integer. The
	 *            last contains the source byte array length. The last integer
	 *            is removed in the conversion.
	 * @return the byte array
	 */
	private static byte[] intsToBytes(int[] v, boolean includeLength) {
		int len = v.length << 2;
		if (includeLength) {
			// A stored length beyond the words' byte capacity returns null.
			len = v[v.length - 1];
			if (len > v.length << 2) {
				// exception: length exceeds
				return null;
			}
		}
		byte[] b = new byte[len];

		for (int i = 0; i < len; i++) {
			b[i] = (byte) ((v[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}

		return b;
	}

	/**
	 * Hex decoding of the textual content.
	 * 
	 * @return byte[]
	 * @throws RuntimeException
	 */
	public static byte[] hexToBytes(char[] base64) throws RuntimeException {
		int i, j, lim;
		char c;
		if ((base64.length & 0x1) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}
		lim = base64.length;
		byte[] out = new byte[lim >> 1];
		for (i = 0, j = 0; i < lim;) {
			c = base64[i++];
			// Two digits form one byte, high nibble first: "0f" yields 15, and a non-hex character
			// throws with its index.
			c = (char) (hexDigitValue(c, i - 1) << 4 | hexDigitValue(
					base64[i], i));
			i++;
			out[j++] = (byte) (c & 0xff);
		}
		return out;
	}

	/**
	 * Hex encoding of a byte array.
	 * 
	 * @param b
	 *            byte array
	 * @return the hex characters of the byte array
	 */
	public static char[] bytesToHex(byte[] b) {

		int z;
		char[] hex = new char[b.length << 1];
		for (int i = 0, j = 0, len = b.length; i < len; i++) {
			// Masking before the shift keeps negative bytes in 0..15: byte 0xAB gives 'a' then
			// 'b'.
			z = (b[i] & 0xf0) >>> 4;
			hex[j++] = HEX_DIGITS[z];
			z = b[i] & 0xf;
			hex[j++] = HEX_DIGITS[z];
		}
		return hex;
	}

	protected static int hexDigitValue(char c, int index)
			throws RuntimeException {
		int val = Character.digit(c, 16);
		if (val == -1) {
			throw new RuntimeException("Illegal hexadecimal charcter " + c
					+ " at index " + index);
		}
		return val;
	}

}
