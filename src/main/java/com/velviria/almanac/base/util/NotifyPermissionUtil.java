package com.velviria.almanac.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class NotifyPermissionUtil {

    private static final String PREFS = "notify_permission";
    private static final String KEY_ASKED = "asked";

    /**
     * When the app's notifications are off and the user has not been asked yet, shows a dialog
     * that opens the app's notification settings. The question is asked only once.
     */
    public static void check(final Activity activity) {
        if (activity == null || activity.isFinishing()
                || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ASKED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_ASKED, true).apply();
        new AlertDialog.Builder(activity)
                .setTitle("打开通知")
                .setMessage("通知已关闭，打开后才能收到节日、日程和天气提醒。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void openSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
            // no settings screen for it
        }
    }
}
