/*
 * Parses JSON through a single shared Gson instance.
 */
package com.velviria.almanac.weather.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {
    private static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

}
