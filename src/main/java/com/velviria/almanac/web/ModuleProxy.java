package com.velviria.almanac.web;

import android.content.Context;

import com.velviria.almanac.ServiceLocator;

/**
 * 模块入口封装
 */
public final class ModuleProxy {

    /**
     * ✅ 启动模块主界面
     */
    public static void startModuleMain(Context context) {
        // Every method here resolves the base service through ServiceLocator on each call. There
        // is no registration check, unlike the guarded providers.
        ServiceLocator.getInstance().getBaseService().launch(context);
    }

    /**
     * ✅ 启动模块主界面，并携带一个布尔参数
     *
     * @param context 上下文
     * @param extra   一个布尔参数
     */
    public static void startModuleMainWithFlag(Context context, boolean extra) {
        ServiceLocator.getInstance().getBaseService().launchWithFlag(context, extra);
    }

    /**
     * ✅ 获取模块主页的 Class 类型
     *
     * @return Class，模块主页对应的 Class
     */
    public static Class getModuleClass() {
        // A raw Class is returned, so callers cast it without compile-time checks.
        return ServiceLocator.getInstance().getBaseService().getActivityClass();
    }

    /**
     * ✅ 获取模块的标题
     * @param context 上下文
     * @return 标题字符串
     */
    public static String getModuleTitle(Context context) {
        return ServiceLocator.getInstance().getBaseService().getDescription(context);
    }

    /**
     * ✅ 获取模块的 URL 地址
     * @param context 上下文
     * @return URL 字符串
     */
    public static String getModuleUrl(Context context) {
        // Used together with getModuleTitle by WebNavigator.openCreditsSignIn.
        return ServiceLocator.getInstance().getBaseService().getTitle(context);
    }
}
