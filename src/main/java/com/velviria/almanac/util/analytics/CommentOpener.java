/*
 * Acts on a tapped CommentInfo entry. If the app named by its package is installed, it launches
 * that app; otherwise it opens the entry's target in a module screen, through UrlLauncher, or in a
 * web page. Every call with non-null info first records a MobclickAgent event under the caller's
 * key. The event label is the time value, then _gm_ when the app is installed or _cn_ otherwise,
 * then the author value. launchDetail starts the class returned by ModuleProxy.getModuleClass and
 * passes the entry's values as extras.
 */
package com.velviria.almanac.util.analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.velviria.almanac.base.R;
import com.velviria.almanac.modelnterface.comment.CommentInfo;
import com.velviria.almanac.web.ModuleProxy;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import oms.mmc.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.UrlLauncher;

public class CommentOpener {

    public static void open(final Context context, final String key, final CommentInfo info) {
        if (info == null) return;
        // These getters hold the values CommentConfigLoader filled in: author is app_url, headline
        // is app_pkg and checked is app_outopen.
        final String app_url = info.getAuthor();
        final String app_pkg = info.getHeadline();
        final boolean isOutOpen = info.isChecked();

        // A non-null result from getInstalledApp counts as installed, so the app is launched and
        // none of the URL paths run.
        if (AppEditionUtils.getInstalledApp(context, app_pkg) != null) {
            MobclickAgent.onEvent(context, key, info.getTime() + "_gm_" + info.getAuthor());
            KeyboardUtil.launchApp(context, app_pkg);
        } else {
            MobclickAgent.onEvent(context, key, info.getTime() + "_cn_" + info.getAuthor());
            // Entries with the out-open flag go to the module detail screen. Without a network, a
            // dialog asks first, and its positive button still calls launchDetail.
            if (isOutOpen) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.alc_download_tips);
                    builder.setPositiveButton(R.string.alc_download_btn_down, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchDetail(context, info);
                        }
                    });
                    builder.setNegativeButton(R.string.alc_download_btn_down_cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    launchDetail(context, info);
                }
            } else {
                // With no URL but a package name, the package string itself is what
                // UrlLauncher.openUrl receives.
                if (TextUtils.isEmpty(app_url) && !TextUtils.isEmpty(app_pkg)) {
                    UrlLauncher.openUrl(context, app_pkg);
                } else {
                    // URLs that match isDuibaUrl are wrapped by buildDuibaUrl, so the page opens
                    // with a device identifier and the original target as dbredirect. The page
                    // title is the time value, which holds app_name.
                    if (UrlUtils.isDuibaUrl(app_url)) {
                        WebNavigator.openWebUrlWithTitle(UrlUtils.buildDuibaUrl(context, app_url), info.getTime());
                    } else {
                        WebNavigator.openWebUrlWithTitle(app_url, info.getTime());
                    }
                }
            }
        }
    }

    private static void launchDetail(Context context, CommentInfo info) {
        // Any exception from resolving the class or starting the intent is swallowed, and the tap
        // then does nothing visible.
        try {
            Intent intent = new Intent(context, ModuleProxy.getModuleClass());
            // ext_data carries the time value (app_name) and ext_data_1 carries the author value
            // (app_url).
            intent.putExtra("ext_data", info.getTime());
            intent.putExtra("ext_data_1", info.getAuthor());
            KeyboardUtil.startIntent(context, intent);
        } catch (Exception e) {
            // ignored
        }
    }
}
