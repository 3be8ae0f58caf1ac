// Stand-in for the RePlugin host library (not served): a plugin host with no plugins installed.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

public class RePlugin {

    private static RePluginConfig config;

    public static void addCertSignature(String signature) {
    }

    public static boolean enableDebugger(Context context, boolean enable) {
        return false;
    }

    // Nothing is read: the install fails and is reported to the event callbacks.
    public static PluginInfo install(String path) {
        RePluginEventCallbacks callbacks = config == null ? null : config.getEventCallbacks();
        if (callbacks != null) {
            callbacks.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
        }
        return null;
    }

    public static boolean preload(String pluginName) {
        return false;
    }

    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    public static boolean isPluginUsed(String pluginName) {
        return false;
    }

    public static boolean isPluginDexExtracted(String pluginName) {
        return false;
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        return null;
    }

    public static class App {

        public static void attachBaseContext(Application application, RePluginConfig pluginConfig) {
            config = pluginConfig;
        }

        public static void onCreate() {
        }

        public static void onLowMemory() {
        }

        public static void onTrimMemory(int level) {
        }

        public static void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
