/*
 * Builds web addresses. buildWebUrl points a URL at the office site with the current family
 * session key and the encoded target as a redirect. appendQueryParam inserts one query parameter
 * before any "#" fragment.
 */
package com.cn21.ecloud.support;

import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.SessionInfo;

import java.net.URLEncoder;

public class UrlHelper {

    public static String buildWebUrl(String url) {
        StringBuilder sb = new StringBuilder();

        //拼接sessionKey
        String officeWebSite = ApplicationEx.app.getString(R.string.office_web_site);
        SessionInfo session = FamilySessionManager.getInstance().getSession();
        try {
            // Without a session or session key, the url is returned unchanged; a null url with no
            // session then gives the text "null".
            if (session == null || TextUtils.isEmpty(session.getSessionKey())) {
                sb.append(url);
            } else {
                sb.append(officeWebSite);
                sb.append("?sessionKey=");
                sb.append(session.getSessionKey());
                if (url != null) {
                    sb.append("&redirectUrl=");
                    sb.append(URLEncoder.encode(url, "utf-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an encoding failure, the builder is reset and the method returns an empty string.
            sb = new StringBuilder();
        }

        //不记录含sessionKey的完整地址
        Logger2.debug("UrlHelper", url);

        return sb.toString();
    }

    public static String appendQueryParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(value)) {
            return url;
        }
        
        String str;
        // The separator is chosen like this. "a?" gives "" and then "a?x=2". "a?b=1#top" gives "&"
        // and then "a?b=1&x=2#top". "a" gives "?" and then "a?x=2". An empty url, name or value
        // returns the url unchanged.
        if (url.contains("?") && !url.contains("=")) {
            str = "";
        }
        else if (url.contains("?") && url.contains("=")) {
            str = "&";
        }
        else {
            str = "?";
        }
        
        if (url.contains("#")) {
            int position = url.indexOf("#");
            String front = url.substring(0, position);
            String behind = url.substring(position, url.length());
            return front + str + name + "=" + value + behind;
        }
        else {
            return url + str + name + "=" + value;
        }
    }
}
