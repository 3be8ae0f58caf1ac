/*
 * Guards calls into the alcmessage provider. Each entry point first checks ModuleRegistry for the
 * provider's route path, and when it is absent returns a fallback instead of touching
 * ServiceLocator.
 */
package com.velviria.almanac.alcmessage.route;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.modelnterface.module.alcmessage.AlcMessageCallback;

/**
 * alcmessage 模块路由
 */

public final class AlcmessageRouter {

    private static boolean isAvailable() {
        return ModuleRegistry.isRegistered("/alcmessage/service/main");
    }

    public static Fragment getFragment(Object... args) {
        if (!isAvailable()) {
            // Null here means only that the module path is not registered.
            return null;
        }
        return ServiceLocator.getInstance().getAlcmessageService().getFragment(args);
    }

    /**
     * 请求通知消息，模块未注册时回调 null
     * 
     * @param context
     *            上下文
     * @param activator
     *            标识启动者
     * @param callback
     *            结果回调，非空参数，不可为 null
     */
    public static void open(Context context, Object activator, AlcMessageCallback callback) {
        if (!isAvailable()) {
            // Even without the module the callback is invoked, with null; a null callback throws
            // NullPointerException here.
            callback.onMessagesLoaded(null);
            return;
        }
        ServiceLocator.getInstance().getAlcmessageService().requestMessages(context, activator, callback);
    }
}
