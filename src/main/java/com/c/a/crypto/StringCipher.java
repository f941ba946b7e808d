/*
 * Wraps StringCrypto.crypt with a fixed key that the constructor first Base64-encodes. encrypt
 * passes text straight through crypt, while decrypt runs crypt and then Base64-decodes the result
 * into a String.
 */
package com.c.a.crypto;

import com.lib.core.util.codec.Base642;
import com.lib.core.util.codec.StringCrypto;
import com.lib.core.util.codec.StringUtils2;

public class StringCipher {

	private String key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";

	public StringCipher() {
		key = Base642.encodeToString(key.getBytes(), 0);
	}

	/**
	 * 字符串，加
	 */
	public String encrypt(String plainText) {
		return StringCrypto.crypt(key, plainText);
	}

	/**
	 * 字符串，解
	 */
	public String decrypt(String encryptedText) {
		// Decryption expects crypt to return Base64 text. An empty result, or one that Base64
		// rejects with IllegalArgumentException, gives null instead of an exception.
		String temp = StringCrypto.crypt(key, encryptedText);
		if (!StringUtils2.isEmpty(temp)) {
			try {
				byte[] tempB = Base642.decode(temp, 0);
				return new String(tempB);
			} catch (IllegalArgumentException ex) {
				return null;
			}
		}
		return null;
	}
}
