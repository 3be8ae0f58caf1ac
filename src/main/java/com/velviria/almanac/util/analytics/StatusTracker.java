/*
 * Sends bare MobclickAgent events without labels, and every method routes through track.
 */
package com.velviria.almanac.util.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class StatusTracker {

    public static void track(Context context,String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void trackStatusClick(Context context) {
        track(context,"status_click");
    }

    /**
     * Behaves exactly like track.
     */
    public static void trackAgain(Context context,String event) {
        track(context, event);
    }
}
