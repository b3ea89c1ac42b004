/*
 * Holds one shared Gson that reads and writes only fields marked with @Expose. Serialization
 * swallows errors and returns "", while deserialization lets Gson exceptions propagate to the
 * caller.
 */
package com.telderix.shine.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MJsonUtil {
    public static GsonBuilder builder = new GsonBuilder();
    public static Gson gson;

    static {
        builder.excludeFieldsWithoutExposeAnnotation();
        // The gson instance is built once, so later changes to the public builder do not affect
        // it.
        gson = builder.create();
    }

    public static String ObjectToJsonString(Object object) {
        String jsonString = "";
        try {
            jsonString = gson.toJson(object);
        } catch (Exception e) {
        }
        return jsonString;
    }

    public static Object JsonStringToObject(String jsonString, Class<?> cls) {
        Object object = null;
        object = gson.fromJson(jsonString, cls);
        return object;
    }
}
