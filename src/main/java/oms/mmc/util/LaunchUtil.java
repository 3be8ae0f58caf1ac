/*
 * Opens a URL with an ACTION_VIEW intent; openAppMarket builds a market details link for this
 * app's own package name.
 */
package oms.mmc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开应用市场、网页等外部页面。
 */
public class LaunchUtil {

    public static void openAppMarket(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the link, nothing opens and only an error is logged.
            LogUtil.e("LaunchUtil", "no activity for " + url, e);
        }
    }
}
