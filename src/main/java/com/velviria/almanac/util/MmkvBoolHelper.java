package com.velviria.almanac.util;

import com.tencent.mmkv.MMKV;

public class MmkvBoolHelper {
    /**
     * Thin wrappers; decodeBool returns defaultValue when the key is absent.
     */
    public static void encodeBool(MMKV kv, String key, boolean value) {
        kv.encode(key, value);
    }

    public static boolean decodeBool(MMKV kv, String key, boolean defaultValue) {
        return kv.decodeBool(key, defaultValue);
    }
}
