/*
 * Opens the settings main and about screens by route path, with no module-registration check and
 * without passing a context to the router.
 */
package com.velviria.almanac.setting;

import android.app.Activity;

import com.velviria.almanac.RouterBuilder;

/**
 * 设置相关页面导航
 */
public final class SettingNavigator {

    /**
     * 打开设置主界面
     * @param activity 当前 Activity
     */
    public static void openSettingMain(Activity activity) {
        RouterBuilder.forPath("/setting/act/main").navigate();
    }

    /**
     * 打开关于页面
     */
    public static void openAbout() {
        RouterBuilder.forPath("/setting/act/about").navigate();
    }
}
