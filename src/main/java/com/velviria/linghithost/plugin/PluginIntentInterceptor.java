package com.velviria.linghithost.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.d;

public class PluginIntentInterceptor extends d {
    public PluginIntentInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean a(Context context, String plugin, Intent proxy, int process) {
        return super.a(context, plugin, proxy, process);
    }

    @Override
    public boolean b(Context context, String plugin, Intent proxy, int process) {
        return super.b(context, plugin, proxy, process);
    }
}
