/*
 * Builds the string to sign from the request's fields and the current time, and returns the
 * signature together with that time.
 */
package com.cn21.ecloud.smartphoto.util;

import com.cn21.sdk.family.crypto.HmacSha1Util;

import java.util.HashMap;

/**
 * Signs a smart-photo request: the hex HMAC-SHA1, with the merchant key, of
 * {@code AppId=ID&FamilyId=FID&Operate=METHOD&RequestURI=PATH&Timestamp=MILLIS}.
 */
public final class SignatureUtil {

	private SignatureUtil() {
	}

	/**
	 * @return "error" ("success" or why not), and on success "signature" and "timeStamp" (Long)
	 */
	public static HashMap<String, Object> sign(Integer appId, Long familyId, String method, String subUrl,
			String secretKey) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		// With no key, only "error" is set, so callers must check it before reading "signature".
		if (secretKey == null || secretKey.length() == 0) {
			result.put("error", "no key");
			return result;
		}
		// The caller must send this same timestamp with the request, because it is part of the
		// signed string. A null appId or familyId appears in that string as "null".
		Long timeStamp = System.currentTimeMillis();
		String data = "AppId=" + appId + "&FamilyId=" + familyId + "&Operate=" + method + "&RequestURI=" + subUrl
				+ "&Timestamp=" + timeStamp;
		result.put("error", "success");
		result.put("signature", HmacSha1Util.sign(data, secretKey));
		result.put("timeStamp", timeStamp);
		return result;
	}
}
