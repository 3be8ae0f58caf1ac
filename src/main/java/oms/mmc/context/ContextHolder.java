/*
 * Keeps the application context taken from whatever Context is given, so no activity is held.
 */
package oms.mmc.context;

import android.content.Context;

/**
 * 会话模块的基类：会话创建模块后交给它应用的 Context。
 */
public abstract class ContextHolder {

    private Context context;

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
