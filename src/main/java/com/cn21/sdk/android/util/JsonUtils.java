/*
 * Converts objects to and from JSON with Gson, building a new Gson on each call.
 */
package com.cn21.sdk.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonUtils {
    public static String toJson(final Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Taking a TypeToken keeps generic type arguments, such as List<File>, which a plain Class
     * would lose.
     */
    public static <T> T jsonFrom(String json, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }
}
