/*
 * Wires RePlugin into the application lifecycle. init builds a config and attaches it along with
 * the Application; initPlugins then runs RePlugin's onCreate and sets up FileDownloadHelper, so
 * init must run first. The remaining static methods forward memory and configuration events to
 * RePlugin.App.
 */
package com.velviria.linghithost.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;

public class PluginHost {


    private static RePluginConfig createPluginCallbacks(Context context) {
        RePluginConfig cb = new RePluginConfig();
        // Classes missing from a plugin are not looked up in the host, and plugin signatures are
        // not verified.
        cb.setUseHostClassIfNotFound(false);
        cb.setVerifySign(false);
        if (cb.getVerifySign()) {
            RePlugin.addCertSignature("");//插件签名
        }
        // Both callback objects get the application context passed in from init.
        cb.setCallbacks(new PluginIntentInterceptor(context));
        // 设置事件监听器
        cb.setEventCallbacks(new PluginEventListener(context));
        return cb;

    }

    /**
     * 初始化插件框架
     *
     * @param application Application
     */
    public static void init(Context baseContext, Application application) {
        RePluginConfig cb = createPluginCallbacks(application);
        RePlugin.App.attachBaseContext(application, cb == null ? new RePluginConfig() : cb);
        RePlugin.enableDebugger(baseContext, true);
    }

    /**
     * 初始化插件并初始化文件下载器
     */
    public static void initPlugins(Context context) {
        RePlugin.App.onCreate();
        FileDownloadHelper.initDownloader(context);
    }


    /**
     * Only forwards a low-memory event to RePlugin.App; no debug setting is changed here.
     */
    public static void enableDebug() {
        RePlugin.App.onLowMemory();
    }


    /**
     * level is passed to RePlugin.App.onTrimMemory unchanged.
     */
    public static void setLogLevel(int level) {
        RePlugin.App.onTrimMemory(level);
    }


    public static void onConfigurationChanged(Configuration config) {
        RePlugin.App.onConfigurationChanged(config);
    }

}
