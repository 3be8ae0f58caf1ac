// Stand-in for the RePlugin host library (not served): host callbacks with the library's defaults.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {

    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }

    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }

    public boolean onLoadLargePluginForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
