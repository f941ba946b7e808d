/*
 * Computes an HMAC-SHA1 signature of a string under a string key and returns the raw digest bytes
 * encoded as text by ByteEncoder.
 */
package com.cn21.sdk.family.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Util {

	/**
	 * sign
	 * 
	 * @param data data
	 * @param key key
	 * @return signature
	 */
	public static String sign(String data, String key) {
		byte[] b = null;
		try {
			SecretKeySpec sks = null;
			Mac mac = Mac.getInstance("HmacSHA1");
			// Key and data are converted with the platform default charset, so non-ASCII input
			// signs differently where that charset differs.
			sks = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			mac.init(sks);
			b = mac.doFinal(data.getBytes());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
		}
		return ByteEncoder.encode(b);
	}
}
