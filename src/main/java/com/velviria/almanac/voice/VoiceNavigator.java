package com.velviria.almanac.voice;

import android.content.Context;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.RouterBuilder;

/**
 * 语音模块导航封装
 */
public final class VoiceNavigator {

    /**
     * Both openers here return without navigating unless this service route is registered, so
     * callers get no error when the module is absent.
     */
    private static boolean isServiceEnabled() {
        return ModuleRegistry.isRegistered("/cn/app/service/main");
    }

    /**
     * 打开今日语音页
     * @param context 上下文
     * @param fromPush 是否来自推送
     */
    public static void openTodayVoice(Context context, boolean fromPush) {
        // fromPush travels under ext_data_1, and no time is passed.
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/cn/activity/todayvoice")
                .withBoolean("ext_data_1", fromPush)
                .navigate(context);
    }

    /**
     * 打开指定时间的今日语音页
     * @param context 上下文
     * @param fromPush 是否来自推送
     * @param timeMillis 时间戳
     */
    public static void openTodayVoiceAt(Context context, boolean fromPush, long timeMillis) {
        // Same keys as openTodayVoice, plus ext_data carrying the time in milliseconds.
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/cn/activity/todayvoice")
                .withBoolean("ext_data_1", fromPush)
                .withLong("ext_data", timeMillis)
                .navigate(context);
    }

    /**
     * 空实现
     * @param context 上下文
     * @param fromPush 是否来自推送
     * @param timeMillis 时间戳
     */
    public static void notifyVoice(Context context, boolean fromPush, long timeMillis) {
    }
}
