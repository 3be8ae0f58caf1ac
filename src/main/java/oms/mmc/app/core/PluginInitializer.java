/*
 * Startup hook that hands the Application to PluginHost.initPlugins to set up plugins.
 */
package oms.mmc.app.core;

import android.app.Application;

import com.velviria.linghithost.plugin.PluginHost;

/**
 * MMC 插件初始化：交给插件宿主。
 */
public class PluginInitializer {

    public static void init(Application application) {
        PluginHost.initPlugins(application);
    }
}
