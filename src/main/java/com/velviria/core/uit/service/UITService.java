/*
 * Runs an update pass on the IntentService worker thread. startUpdate sends an intent with the
 * update action to this service; onHandleIntent then broadcasts that action once to any receiver,
 * and once more to each receiver class in the static classNames. setClassNames must run in the
 * same process before an update for the targeted broadcasts to go out; until then only the open
 * broadcast is sent.
 */
package com.velviria.core.uit.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velviria.core.log.AppLogger;
import com.velviria.core.uit.UITDebug;

import java.util.Arrays;

public class UITService extends IntentService {

    /**
     * Shared by every caller in the process and replaced whole by setClassNames; null or empty
     * means no targeted broadcasts.
     */
    public static String[] classNames;

    public UITService() {
        super(UITService.class.getSimpleName());
    }

    /**
     * 启动更新服务
     */
    public static void startUpdate(Context context) {
        if (UITDebug.enabled) {
            AppLogger.log("[UIT] UITService start update");
        }

        // Any exception from startService is printed and swallowed, so callers never learn that
        // the start failed.
        try {
            Intent intent = new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES");
            intent.setClass(context, UITService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (UITDebug.enabled) {
                AppLogger.log("[UIT] UITService received action=>> " + action);
            }

            Context context = getBaseContext();
            context.sendBroadcast(new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES"));
            if (classNames != null && classNames.length > 0) {
                sendUpdates(context);
            }
        }
    }

    public static void setClassNames(String[] cs) {
        classNames = cs;
        if (UITDebug.enabled) {
            AppLogger.log("[UIT] UITService classNames=>> " + Arrays.toString(cs));
        }
    }

    protected void sendUpdates(Context context) {
        for (int i = 0; i < classNames.length; i++) {
            final Intent mIntent = new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES");
            // Each name is resolved within this app's package, so the broadcast goes to that one
            // class only.
            mIntent.setComponent(new ComponentName(context, classNames[i]));
            context.sendBroadcast(mIntent);
            if (UITDebug.enabled) {
                AppLogger.log("[UIT] UITService received classNames=>> " + classNames[i]);
            }
        }
    }
}
