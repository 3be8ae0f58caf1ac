/*
 * Holds one process-wide application Context in an eagerly created singleton. init must run before
 * getContext, which returns null until then.
 */
package com.velviria.almanac.util.system;

import android.content.Context;

/**
 * 应用上下文
 */
public class AppContextHolder {

    private static AppContextHolder instance = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return instance;
    }

    private AppContextHolder() {

    }

    private Context context;

    public void init(Context cxt) {
        // Stores the application context rather than the caller's, so no Activity is held past its
        // life.
        context = cxt.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
