/*
 * Static helper that forwards to LaunchUtil.openUrl with the same context and URL.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 用外部应用（浏览器等）打开地址，见 {@link LaunchUtil#openUrl(Context, String)}。
 */
public class UrlLauncher {

    public static void openUrl(Context context, String url) {
        LaunchUtil.openUrl(context, url);
    }
}
