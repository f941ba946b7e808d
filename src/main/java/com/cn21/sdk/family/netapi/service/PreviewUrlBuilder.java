/*
 * Builds a signed preview URL from the family id, file id, size, the session key and secret, and
 * the current time. It returns null when no session is given.
 */
package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.g.HttpHelper;

public class PreviewUrlBuilder {

	public static String buildPreviewUrl(long familyId, long fileId,
			String size, SessionInfo session) {
		if (session == null)
			return null;
		long timeStamp = System.currentTimeMillis();

		// The same timeStamp goes into both the signature and the query string, so the two always
		// match.
		String signath = HttpHelper.getSignature(familyId, fileId, size,
				session.getSessionSecret(), timeStamp);

		return ApiConfig.resolveUrl("https://preview.example/image/familyImageAction?familyId="
				+ familyId + "&fileId=" + fileId + "&size=" + size + "&sessionKey="
				+ session.getSessionKey() + "&signature=" + signath+"&timeStamp="+timeStamp);
	}
}
