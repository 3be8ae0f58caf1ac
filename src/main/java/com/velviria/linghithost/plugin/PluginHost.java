package com.velviria.linghithost.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.f;

public class PluginHost {


    private static f createPluginCallbacks(Context context) {
        f cb = new f();
        cb.b(false);
        cb.a(false);
        if (cb.d()) {
            RePlugin.addCertSignature("");//插件签名
        }
        cb.a(new PluginIntentInterceptor(context));
        // 设置事件监听器
        cb.a(new PluginEventListener(context));
        return cb;

    }

    /**
     * 初始化插件框架
     *
     * @param application Application
     */
    public static void init(Context baseContext, Application application) {
        f cb = createPluginCallbacks(application);
        RePlugin.a.a(application, cb == null ? new f() : cb);
        RePlugin.enableDebugger(baseContext, true);
    }

    /**
     * 初始化插件并初始化文件下载器
     */
    public static void initPlugins(Context context) {
        RePlugin.a.a();
        FileDownloadHelper.initDownloader(context);
    }


    public static void enableDebug() {
        RePlugin.a.b();
    }


    public static void setLogLevel(int level) {
        RePlugin.a.a(level);
    }


    public static void onConfigurationChanged(Configuration config) {
        RePlugin.a.a(config);
    }

}
