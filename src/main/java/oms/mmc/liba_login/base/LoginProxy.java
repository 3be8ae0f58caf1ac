/*
 * Static front for one LoginDelegate held in a static field. Each call forwards to it. While none
 * is held, init and release do nothing and getToken returns an empty string.
 */
package oms.mmc.liba_login.base;

import android.content.Context;

public class LoginProxy {
    private static LoginDelegate delegate;

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (delegate == null)
            return;

        delegate.init(context);
    }

    /**
     * 释放
     */
    public static void release(Context context){
        if (delegate == null)
            return;
        delegate.release(context);
    }

    /**
     * 取得Token
     */
    public static String getToken(Context context) {
        if (delegate == null)
            return "";

        return delegate.getToken(context);
    }
}
