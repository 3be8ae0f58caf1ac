/*
 * Turns time-tick and screen-on broadcasts into a UITService update, at most one per 100 ms
 * window. The time of the last watched broadcast is kept in the "mmc_uit" preferences file rather
 * than a field, so the throttle holds across receiver instances. Broadcasts with no action name go
 * to the base receiver instead.
 */
package com.velviria.core.uit.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.core.log.AppLogger;
import com.velviria.core.uit.UITDebug;
import com.velviria.core.uit.service.UITService;

public class DynamicReceiver extends BaseUITReceiver {

    /**
     * Compared case-insensitively; any other named action is ignored and reaches neither onAction
     * nor the base class.
     */
    private static final String[] watchedActions = new String[]{
            "android.intent.action.TIME_TICK",
            "android.intent.action.SCREEN_ON"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            boolean matched = false;

            for (String watchedAction : watchedActions) {
                if (watchedAction.equalsIgnoreCase(action)) {
                    matched = true;
                    break;
                }
            }

            if (matched) {
                long current = System.currentTimeMillis();
                long lastTime = getLastTime(context);
                // The stamp is saved even when the call is skipped, so a steady stream of
                // broadcasts under 100 ms apart fires only the first: at 0, 60 and 120 ms only the
                // one at 0 runs, since each gap is 60 ms.
                if (lastTime == 0 || current - lastTime >= 100) {
                    if (UITDebug.enabled) {
                        AppLogger.log("[UIT] DynamicReceiver receive action=>> " + action);
                    }
                    onAction(context, action);
                }

                saveLastTime(context, current);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    protected void onAction(Context context, String action) {
        UITService.startUpdate(context);
    }

    private void saveLastTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_times", time).apply();
    }

    private long getLastTime(Context context) {
        return getPrefs(context).getLong("last_times", 0);
    }

    private SharedPreferences getPrefs(Context context) {
        // Below Honeycomb, MODE_MULTI_PROCESS isn't requested and the file opens in private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return context.getSharedPreferences("mmc_uit", Context.MODE_MULTI_PROCESS);
        } else {
            return context.getSharedPreferences("mmc_uit", Context.MODE_PRIVATE);
        }
    }

}
