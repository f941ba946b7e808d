/*
 * Computes MD5 digests of byte arrays, strings and files, keyed HMAC-SHA1 digests, and hex strings
 * of digest bytes. Failures are not thrown: a missing algorithm, a bad key or a read error makes
 * the byte-returning methods give null. getMd5Hash(String) chains the byte digest into lowercase
 * hex through toHexString.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 哈希工具库
 */
public class HashUtils {
	/** MD5算法 */
	private static final String MD5_ALGORITHM = "MD5";

	/** HmacSHA1算法 */
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	/** 默认用于文件hash计算的缓冲区长度 */
	private static final int DEFAULT_FILE_BUFFER_SIZE = 8192;

	private HashUtils() {
		throw new AssertionError("不允许初始化工具库");
	}

	/**
	 * 获取md5
	 * @param data 数据
	 * @return md5
	 */
	public static byte[] getMd5Hash(byte[] data) {
		Assert.isTrue(null != data && data.length > 0);

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			/* ignore */
		}

		if (null != messageDigest) {
			messageDigest.update(data);
			return messageDigest.digest();
		}

		return null;
	}

	/**
	 * 获取md5
	 * @param data 数据
	 * @return md5
	 */
	public static String getMd5Hash(String data) {
		// The string is encoded with the platform default charset, so the same text can give a
		// different digest where that charset differs; getSha1Hash(String, String) encodes its
		// arguments the same way.
		return toHexString(getMd5Hash(data.getBytes()), false);
	}

	/**
	 * 获取文件的md5 hash 值
	 * @param hashFile hash文件 不能为null
	 * @return 文件的md5 hash值或者null
	 */
	public static byte[] getMd5Hash(File hashFile) {
		Assert.notNull(hashFile);

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
		} catch (NoSuchAlgorithmException exception) {
			/* ignore */
		}

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(hashFile);
			byte[] fileBuffer = new byte[DEFAULT_FILE_BUFFER_SIZE];
			int readSize;

			// Reads 8192-byte chunks until read returns 0 or -1. If MD5 is unavailable, the file
			// is still read to the end and null comes back.
			while (0 < (readSize = fileInputStream.read(fileBuffer))) {
				if ( null != messageDigest ) {
					messageDigest.update(fileBuffer, 0, readSize);
				}
			}

			if (null != messageDigest) {
				return messageDigest.digest();
			}

		} catch (IOException exception) {
			/* ignore */
		} finally {
			FileUtils.closeQuietly(fileInputStream);
		}

		return null;
	}

	/**
	 * 获取sha1
	 * @param data 数据
	 * @param key 密码
	 * @return sha1
	 */
	public static byte[] getSha1Hash(byte[] data, byte[] key) {
		Assert.isTrue(null != data && data.length > 0);
		Assert.isTrue(null != key && key.length > 0);

		// This is HMAC-SHA1 keyed with the given bytes, not a plain SHA-1 hash; digest stays null
		// when the algorithm lookup or the key init fails.
		SecretKeySpec hashingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
		byte[] digest = null;

		try {
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(hashingKey);

			digest = mac.doFinal(data);

		} catch (NoSuchAlgorithmException e) {
			/* ignore */
		} catch (InvalidKeyException e) {
			/* ignore */
		}

		return digest;
	}

	/**
	 * 获取sha1
	 * @param data 数据
	 * @param key 密码
	 * @return sha1
	 */
	public static byte[] getSha1Hash( String data, String key ) {
		Assert.notEmpty(data);
		Assert.notEmpty(key);

		return getSha1Hash( data.getBytes(), key.getBytes() );
	}

	/**
	 * 获取十六进制表示字符串
	 * @param hash hash结果
	 * @param compact 是否转为大写
	 * @return 十六进制表示的字符串
	 */
	public static String toHexString(byte[] hash, boolean compact) {
		Assert.isTrue(null != hash && hash.length > 0);

		StringBuilder stringBuilder = new StringBuilder();

		for (byte b: hash) {
			// b & 0xFF turns the signed byte into a value from 0 to 255, so -1 becomes "ff" rather
			// than "ffffffff", and 10 becomes "a", which is padded below to "0a".
			String string = Integer.toHexString(b & 0xFF);

			/* 如果只有一位，在前面加上0，强制使占两位，否则不够 */
			if (1 == string.length()) {
				stringBuilder.append('0');
			}

			stringBuilder.append(string);
		}

		String result = stringBuilder.toString();
		// compact only selects upper case; Locale.US keeps the case mapping fixed whatever the
		// device locale.
		return compact ? result.toUpperCase(Locale.US) : result;
	}

	/**
	 * 获取十六进制表示字符串
	 * @param hash hash结果
	 * @return 十六进制表示的字符串
	 */
	public static String toHexString(byte[] hash) {
		return toHexString(hash, false);
	}
}
