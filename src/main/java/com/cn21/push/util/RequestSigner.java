/*
 * Builds request signatures: parameters are joined, XXTEA-encrypted with the key and
 * Base64-encoded, or data and key are MD5-hashed together.
 */
package com.cn21.push.util;

import java.util.Iterator;
import java.util.Map;

public class RequestSigner {

	public static String xxteaEncrypt(String data, String key) {
		try {
			return Base64Encoder.encodeToString(CipherUtil.encryptBytes(
					data.getBytes("UTF-8"), key.getBytes("UTF-8")));
		} catch (Exception ex) {
			PushLogger.logException("SignUtil", "generateXXTeaParasData", ex);
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public static String signParams(Map<String, String> kvMap, String key) {
		if (kvMap == null) {
			return null;
		}

		StringBuilder s = new StringBuilder();
		// Pairs follow the map's iteration order, so the same entries in a differently ordered map
		// give a different signature.
		for (Iterator it = kvMap.keySet().iterator(); it.hasNext();) {
			String k = (String) it.next();
			String v = kvMap.get(k);

			s.append(k).append("=").append(v).append("&");
		}
		String sign = s.toString();
		if (sign.length() > 0) {
			sign = sign.substring(0, sign.length() - 1);
		}
		return xxteaEncrypt(sign, key);
	}

	public static String md5Sign(String data, String key) {
		// Null when either argument is blank; otherwise the lowercase hex MD5 of data followed by
		// key.
		if (StringUtil.isBlank(data) || StringUtil.isBlank(key)) {
			return null;
		}

		return StringUtil.md5(data + key);
	}

}
