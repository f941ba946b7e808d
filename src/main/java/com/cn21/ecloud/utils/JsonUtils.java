/*
 * Converts objects to JSON and back through one shared Gson instance, with a null guard on the
 * reading side.
 */
package com.cn21.ecloud.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON text to and from objects (Gson).
 */
public final class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** Null for null text. */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        if (json == null) {
            return null;
        }
        // The TypeToken carries generic arguments, so new TypeToken<List<Foo>>(){} yields a List
        // of Foo objects rather than of maps.
        return GSON.fromJson(json, type.getType());
    }
}
