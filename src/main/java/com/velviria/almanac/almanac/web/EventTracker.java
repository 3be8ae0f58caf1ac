/*
 * Reports one Umeng event with the id alc_card_yunshi and type as its value.
 */
package com.velviria.almanac.almanac.web;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {
    public static void trackEvent(Context context, String type) {
        MobclickAgent.onEvent(context, "alc_card_yunshi", type);
    }
}
