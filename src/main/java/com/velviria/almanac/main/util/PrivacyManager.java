/*
 * Process-wide singleton over one boolean in BaziPrefs. isAgreed reads it on every call with no
 * cached copy, and it stays false until setAgreed(true) has stored it.
 */
package com.velviria.almanac.main.util;

import com.velviria.almanac.util.BaziPrefs;

/**
 * 隐私政策同意状态。保存在多进程共享的 MMKV 存储里（Application.attachBaseContext 中已初始化 MMKV），
 * 各进程启动时都能读到。
 */
public class PrivacyManager {

    private static final String KEY_AGREED = "privacy_agreed";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean isAgreed() {
        return BaziPrefs.getBool(KEY_AGREED, false);
    }

    public void setAgreed(boolean agreed) {
        BaziPrefs.putBool(KEY_AGREED, agreed);
    }
}
