package com.velviria.almanac.home;

import android.app.Activity;
import android.content.Context;

import com.velviria.almanac.RouterBuilder;

/**
 * 首页导航封装
 */
public final class HomeNavigator {

    /**
     * 打开首页（日历 Fragment）
     * @param context 上下文
     * @param timeMillis 时间戳
     */
    public static void openCalendarTab(Context context, long timeMillis) {
        // Every tab-by-tag opener ends in openHomeTabWithParams with ext_data_2 set to 0.
        openHomeTabAtTime(context, "key_calendar_fragment", timeMillis);
    }

    /**
     * 打开首页指定Tab
     * @param context 上下文
     * @param tabFragmentTag 目标 Fragment tag
     */
    public static void openHomeTab(Context context, String tabFragmentTag) {
        // Uses the current time, so the tab opens at now.
        openHomeTabAtTime(context, tabFragmentTag, System.currentTimeMillis());
    }

    /**
     * 打开首页（万年历 Fragment）
     * @param context 上下文
     * @param timeMillis 时间戳
     */
    public static void openAlmanacTab(Context context, long timeMillis) {
        openHomeTabAtTime(context, "key_almanac_fragment", timeMillis);
    }

    /**
     * 打开首页指定Tab并指定时间
     * @param context 上下文
     * @param tabFragmentTag 目标 Fragment tag
     * @param timeMillis 时间戳
     */
    public static void openHomeTabAtTime(Context context, String tabFragmentTag, long timeMillis) {
        // ext2 is fixed at 0 for all tag-based entries.
        openHomeTabWithParams(context, timeMillis, tabFragmentTag, 0);
    }

    /**
     * 打开首页指定Tab并携带参数
     * @param context 上下文
     * @param timeMillis 时间戳
     * @param tabFragmentTag 目标 Fragment tag
     * @param ext2 额外整型参数
     */
    public static void openHomeTabWithParams(Context context, long timeMillis, String tabFragmentTag, int ext2) {
        // Here action_tab_type holds the fragment tag string, and ext_data holds the time in
        // milliseconds.
        RouterBuilder.forPath("/home/act/main")
                .withString("action_tab_type", tabFragmentTag)
                .withLong("ext_data", timeMillis)
                .withInt("ext_data_2", ext2)
                .navigate(context);
    }

    /**
     * 打开首页并携带详情标识
     * @param context 上下文
     * @param detail 详情标识
     */
    public static void openHomeTabWithDetail(Context context, String detail) {
        // action_tab_type is sent as the int 0 here, while the other openers send a tag string
        // under the same key. The receiving page must read the type that matches.
        RouterBuilder.forPath("/home/act/main")
                .withInt("action_tab_type", 0)
                .withBoolean("ext_data_4", true)
                .withString("ext_data_5", detail)
                .navigate(context);
    }

    /**
     * 打开首页万年历 Tab（当前时间）
     * @param context 上下文
     */
    public static void openAlmanacTabNow(Context context) {
        openAlmanacTab(context, System.currentTimeMillis());
    }

    /**
     * 打开首页（主活动）
     */
    public static void openHomeMain() {
        RouterBuilder.forPath("/home/act/main").navigate();
    }

    /**
     * 打开首页万年历 Tab 并携带一个整型参数
     * @param activity 当前 Activity
     * @param key 参数key
     * @param value 参数value
     */
    public static void openHomeTabForResult(Activity activity, String key, int value) {
        // Opens with navigate, so no request code is set. The tab is always the almanac one at the
        // current time, with the caller's key and value added as an int.
        RouterBuilder.forPath("/home/act/main")
                .withInt(key, value)
                .withLong("ext_data", System.currentTimeMillis())
                .withString("action_tab_type", "key_almanac_fragment")
                .navigate(activity);
    }
}
