/*
 * Singleton facade over RePlugin for querying, installing and launching plugins. Queries and
 * install call RePlugin directly on the caller's thread. startActivityAsync and preloadAsync go
 * through PluginAsync, so the work runs on a pool thread and the callback fires on the main
 * thread. The instance holds no state of its own.
 */
package com.velviria.linghithost.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * 插件管理类
 */
public class PluginManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PluginManager instance;

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    private PluginManager() {
    }

    /**
     * 检查插件是否已安装
     */
    public boolean isInstalled(String plugin) {
        return RePlugin.isPluginInstalled(plugin);
    }

    /**
     * 检查插件是否已经使用过
     */
    public boolean isUsed(String plugin) {
        return RePlugin.isPluginUsed(plugin);
    }

    /**
     * 检查插件dex是否已经提前生成
     */
    public boolean isDexExtracted(String plugin) {
        return RePlugin.isPluginDexExtracted(plugin);
    }

    /**
     * 插件是否需要覆盖
     */
    public boolean isNeedCover2(String plugin) {
        // Assumes getPluginInfo returns non-null for plugin, because the result is dereferenced
        // without a check; isNeedUpdate2 relies on the same.
        return getPluginInfo(plugin).isNeedCover();
    }

    /**
     * 插件是否需要更新
     */
    public boolean isNeedUpdate2(String plugin) {
        return getPluginInfo(plugin).isNeedUpdate();
    }

    /**
     * 获取插件信息
     */
    public PluginInfo getPluginInfo(String plugin) {
        return RePlugin.getPluginInfo(plugin);
    }

    /**
     * 安装插件
     */
    public PluginInfo install(String path) {
        // Runs the install synchronously on the calling thread and returns RePlugin's PluginInfo
        // for the file at path.
        return RePlugin.install(path);
    }

    /**
     * 创建ComponentName,以启动相关组建
     */
    public static ComponentName createComponentName(String plugin, String className) {
        return RePlugin.createComponentName(plugin, className);
    }

    /**
     * 异步打开Activity
     */
    public void startActivityAsync(Context context, Intent fillIn, PluginAsync.ResultCallback<Void> callback) {
        PluginAsync.StartActivityTask task = new PluginAsync.StartActivityTask(context, fillIn);
        // The callback always receives null, posted on the main thread; launch exceptions are only
        // logged.
        PluginAsync.runAsync(task, callback);
    }

    /**
     * 异步预加载插件
     */
    public void preloadAsync(String plugin, PluginAsync.ResultCallback<Boolean> callback) {
        PluginAsync.PreloadTask task = new PluginAsync.PreloadTask(plugin);
        // The callback gets false both when preloading fails and when it throws.
        PluginAsync.runAsync(task, callback);
    }


}
