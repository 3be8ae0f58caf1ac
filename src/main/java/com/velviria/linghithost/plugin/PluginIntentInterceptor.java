/*
 * RePlugin callbacks that PluginHost installs via setCallbacks. Both hooks, for starting an
 * activity whose plugin is missing or large, defer to RePluginCallbacks and return its result
 * unchanged.
 */
package com.velviria.linghithost.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePluginCallbacks;

public class PluginIntentInterceptor extends RePluginCallbacks {
    public PluginIntentInterceptor(Context context) {
        super(context);
    }

    @Override
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent proxy, int process) {
        return super.onPluginNotExistsForActivity(context, plugin, proxy, process);
    }

    @Override
    public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent proxy, int process) {
        return super.onLoadLargePluginForActivity(context, plugin, proxy, process);
    }
}
