/*
 * Reads and writes boolean flags in the multi-process MMKV store "bazi_base", looking the store up
 * by id on each call and delegating to MmkvBoolHelper.
 */
package com.velviria.almanac.util;

import com.tencent.mmkv.MMKV;

public class BaziPrefs {

    private static MMKV openStore() {
        return MMKV.mmkvWithID("bazi_base", MMKV.MULTI_PROCESS_MODE);
    }

    public static void putBool(String key, boolean value) {
        MmkvBoolHelper.encodeBool(openStore(), key, value);
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return MmkvBoolHelper.decodeBool(openStore(), key, defaultValue);
    }
}
