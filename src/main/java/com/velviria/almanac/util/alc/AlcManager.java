/*
 * Loads the saved language and region from preferences into AlcConfig through one shared instance.
 * init must run before AlcConfig's getters are read, or they still return the simplified-Chinese,
 * mainland defaults.
 */
package com.velviria.almanac.util.alc;

import android.content.Context;

import com.velviria.almanac.util.common.PreferenceUtils;

/**
 * 应用级管理：后台初始化时载入语言与地区设置。
 */
public class AlcManager {

    private static final AlcManager INSTANCE = new AlcManager();

    public static AlcManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AlcConfig.apply(PreferenceUtils.getLanguage(context), PreferenceUtils.getRegion(context));
    }
}
