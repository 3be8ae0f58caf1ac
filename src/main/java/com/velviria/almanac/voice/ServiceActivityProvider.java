/*
 * Hands out the app service's activity class and voice provider, both gated on registration of the
 * same path that VoiceNavigator checks.
 */
package com.velviria.almanac.voice;

import android.app.Activity;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.modelnterface.module.provider.VoiceProvider;

/**
 * 服务型 Activity 提供者
 */
public final class ServiceActivityProvider {

    private static boolean isServiceEnabled() {
        return ModuleRegistry.isRegistered("/cn/app/service/main");
    }

    /**
     * 获取服务Activity
     *
     * @return Activity Class
     */
    public static Class<? extends Activity> getActivityClass() {
        // Null when the module is absent, so callers must check before starting the activity or
        // using the provider.
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getAppService().getActivityClass();
    }

    public static VoiceProvider getModuleConfig() {
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getAppService().getService();
    }
}
