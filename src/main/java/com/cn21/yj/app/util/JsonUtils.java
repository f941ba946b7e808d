/*
 * Turns a JSON string into an object of the given class using one shared Gson instance; null or
 * empty input and any parse exception return null.
 */
package com.cn21.yj.app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static synchronized <T> T fromJson(String json, Class<T> t) {
        T r = null;
        if (TextUtils.isEmpty(json)) {
            return r;
        }
        try {
            r = gson.fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

}
