/*
 * Holds one Gson with default settings, shared by every caller. Gson instances can be used from
 * several threads at once.
 */
package com.talvavan.pay.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the pay module.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
