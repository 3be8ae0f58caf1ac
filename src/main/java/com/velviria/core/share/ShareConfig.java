package com.velviria.core.share;

import android.content.Context;

/**
 * 分享模块配置：分享前初始化一次，记住应用上下文。
 */
public class ShareConfig {

    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
