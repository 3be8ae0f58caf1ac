/*
 * RePlugin event callbacks that PluginHost registers through setEventCallbacks. Every override
 * calls straight through to RePluginEventCallbacks, so install results and activity starts get
 * only the library's default handling.
 */
package com.velviria.linghithost.plugin;

import android.content.Context;

import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

public class PluginEventListener extends RePluginEventCallbacks {

    public PluginEventListener(Context context) {
        super(context);
    }


    @Override
    public void onInstallPluginFailed(String plugin, InstallResult result) {
        super.onInstallPluginFailed(plugin, result);
    }

    @Override
    public void onInstallPluginSucceed(PluginInfo info) {
        super.onInstallPluginSucceed(info);
    }

    @Override
    public void onStartActivityCompleted(String name, String path, boolean fromAssets) {
        super.onStartActivityCompleted(name, path, fromAssets);
    }
}
