// Stand-in for the RePlugin host library (not served): a plain plugin host. install() reads the
// package file's name and version and keeps it as an installed plugin; preload() marks it
// extracted; startActivity() starts the plugin's activity intent as given and marks the plugin used.
// No plugin code is loaded.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RePlugin {

    private static RePluginConfig config;
    private static Application host;
    private static final Map<String, PluginInfo> installed = new HashMap<>();
    private static final Set<String> extracted = new HashSet<>();
    private static final Set<String> used = new HashSet<>();

    /**
     * Ignored: no plugin signature is ever checked here, whereas RePlugin checks a plugin's
     * certificate against the signatures that were added.
     */
    public static void addCertSignature(String signature) {
    }

    public static boolean enableDebugger(Context context, boolean enable) {
        return false;
    }

    /** Installs the plugin in the package file; an unreadable file is reported to the event callbacks. */
    public static synchronized PluginInfo install(String path) {
        RePluginEventCallbacks callbacks = config == null ? null : config.getEventCallbacks();
        PackageInfo archive = host == null ? null : host.getPackageManager().getPackageArchiveInfo(path, 0);
        if (archive == null) {
            if (callbacks != null) {
                callbacks.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL);
            }
            return null;
        }
        PluginInfo info = new PluginInfo(archive.packageName, archive.versionCode, path);
        // Any version replaces the held plugin; RePlugin refuses a version lower than the one
        // already installed.
        installed.put(info.getName(), info);
        extracted.remove(info.getName());
        if (callbacks != null) {
            callbacks.onInstallPluginSucceed(info);
        }
        return info;
    }

    public static synchronized boolean preload(String pluginName) {
        if (!installed.containsKey(pluginName)) {
            return false;
        }
        extracted.add(pluginName);
        return true;
    }

    public static boolean startActivity(Context context, Intent intent) {
        String plugin = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        synchronized (RePlugin.class) {
            if (plugin == null || !installed.containsKey(plugin)) {
                return false;
            }
            used.add(plugin);
        }
        context.startActivity(intent);
        return true;
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    public static synchronized boolean isPluginInstalled(String pluginName) {
        return installed.containsKey(pluginName);
    }

    public static synchronized boolean isPluginUsed(String pluginName) {
        return used.contains(pluginName);
    }

    public static synchronized boolean isPluginDexExtracted(String pluginName) {
        return extracted.contains(pluginName);
    }

    public static synchronized PluginInfo getPluginInfo(String pluginName) {
        return installed.get(pluginName);
    }

    public static class App {

        public static void attachBaseContext(Application application, RePluginConfig pluginConfig) {
            config = pluginConfig;
            host = application;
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
