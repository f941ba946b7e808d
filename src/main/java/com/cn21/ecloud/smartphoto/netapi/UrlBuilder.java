/*
 * Builds image addresses for album covers. The query carries familyId, coverFileId, size and
 * appId, and SignatureUtil computes a timestamp and signature over the GET method and the cover
 * path.
 */
package com.cn21.ecloud.smartphoto.netapi;

import com.cn21.ecloud.smartphoto.util.SignatureUtil;
import com.cn21.sdk.family.netapi.ApiConfig;

import java.util.HashMap;

/**
 * Addresses of smart-photo images.
 */
public final class UrlBuilder {

	private static final String COVER_PATH = "/yuntu/coverFile";

	private UrlBuilder() {
	}

	/**
	 * The picture of an album cover at a size such as "240_240", signed like the API calls when
	 * the merchant key is set.
	 */
	public static String buildCoverFileUrl(long coverFileId, String size, long familyId) {
		StringBuilder url = new StringBuilder("http://cloudphoto.example").append(COVER_PATH)
				.append("?familyId=").append(familyId)
				.append("&coverFileId=").append(coverFileId)
				.append("&size=").append(size)
				.append("&appId=").append(ApiConstants2.appId);
		HashMap<String, Object> sign = SignatureUtil.sign(ApiConstants2.appId, familyId, "GET", COVER_PATH,
				ApiConstants2.appKey);
		// Only a map whose error entry is "success" adds timeStamp and signature; otherwise the
		// address is returned unsigned rather than failing.
		if ("success".equals(sign.get("error"))) {
			url.append("&timeStamp=").append(sign.get("timeStamp")).append("&signature=").append(sign.get("signature"));
		}
		return ApiConfig.resolveUrl(url.toString());
	}
}
