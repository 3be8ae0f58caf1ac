/*
 * Forwards to LaunchUtil.openUrl, opening the URL with the same context.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 用外部浏览器打开网页（内置网页打不开时使用）。
 */
public class WebUtil {

    public static void openExternal(Context context, String url) {
        LaunchUtil.openUrl(context, url);
    }
}
