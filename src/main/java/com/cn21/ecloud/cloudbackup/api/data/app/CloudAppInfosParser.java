/*
 * Turns a JSON array response listing cloud-side apps into AppInfo objects, overriding
 * ResponseParser's parse hook; a body that is not a bracketed array, a JSON object included,
 * yields an empty list rather than an error.
 */
package com.cn21.ecloud.cloudbackup.api.data.app;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAppInfosParser extends ResponseParser {

	private static final Logger LOGGER = LoggerFactory.getLogger();

	@Override
	protected List<AppInfo> parseResponse(String httpResponse) {
		// Precondition: httpResponse must be non-null, as trim runs before the emptiness check.
		String body = httpResponse.trim();
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		
		if(TextUtils.isEmpty(body) || !body.startsWith("[") || !body.endsWith("]")) {
			return appInfos;
		}
		
		try {
			JSONArray array = new JSONArray(body);
			for(int index = 0; index < array.length(); index++) {
				// getString and getInt throw JSONException on a missing key or unconvertible
				// value, which ends the loop; elements already added are still returned, so a bad
				// third element gives a two-item list.
				JSONObject element = array.getJSONObject(index);
				AppInfo appInfo = new AppInfo();
				appInfo.setName(element.getString("name"));
				appInfo.setSize(element.getString("size"));
				appInfo.setPackageName(element.getString("package_name"));
				appInfo.setIconUrl(element.getString("icon_url"));
				appInfo.setVersionCode(element.getInt("version_code"));
				appInfo.setPackageHash(element.getString("package_hash"));
				appInfo.setMarketId(element.getInt("id"));
				appInfos.add(appInfo);
			}
		} catch (JSONException e) {
			LOGGER.error(e);
		}
		
		return appInfos;
	}

}
