package com.velviria.linghithost.plugin;

import android.content.Context;

import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

public class PluginEventListener extends RePluginEventCallbacks {

    public PluginEventListener(Context context) {
        super(context);
    }


    @Override
    public void a(String plugin, InstallResult result) {
        super.a(plugin, result);
    }

    @Override
    public void a(PluginInfo info) {
        super.a(info);
    }

    @Override
    public void a(String name, String path, boolean fromAssets) {
        super.a(name, path, fromAssets);
    }
}
