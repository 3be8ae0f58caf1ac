/*
 * Forwards to AlcConfig.getLanguage and returns the same static language value.
 */
package com.velviria.almanac.util.alc;

import android.content.Context;

/**
 * 当前语言代码：0 简体中文，1 繁体中文，2 英文。
 */
public class LanguageUtils {

    public static int getLanguageCode(Context context) {
        return AlcConfig.getLanguage(context);
    }
}
