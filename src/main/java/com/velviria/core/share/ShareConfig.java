/*
 * Keeps the application context from init; getContext returns null until then, and ShareManager
 * then falls back to the activity it was given.
 */
package com.velviria.core.share;

import android.content.Context;

/**
 * Share module set-up. Call init before a share or a third-party login.
 */
public class ShareConfig {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }
}
