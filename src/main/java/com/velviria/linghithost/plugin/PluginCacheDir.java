/*
 * Returns the absolute path of a plugin subdirectory of the app cache, creating it on first use;
 * FileDownloadHelper saves downloads there.
 */
package com.velviria.linghithost.plugin;

import android.content.Context;

import java.io.File;

public class PluginCacheDir {
    public static String getPluginDir(Context context) {
        File cache = context.getCacheDir();
        File pluginDir = new File(cache, "talvavan_plugin");
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        return pluginDir.getAbsolutePath();
    }
}
