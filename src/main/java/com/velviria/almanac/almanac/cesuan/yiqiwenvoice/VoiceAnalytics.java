/*
 * Sends voice-feature analytics events through Umeng's MobclickAgent, using one fixed event id per
 * action. Where a type argument exists, it is sent as the event's label.
 */
package com.velviria.almanac.almanac.cesuan.yiqiwenvoice;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 报表统计类
 */
public class VoiceAnalytics {

    /**
     * Play events carry no label.
     */
    public static void onVoicePlay(Context context) {
        MobclickAgent.onEvent(context, "voice_play");
    }

    public static void onVoiceButtonClick(Context context, String type) {
        MobclickAgent.onEvent(context, "voice_btn_clicked", type);
    }

    public static void onVoiceLikeClick(Context context, String type) {
        MobclickAgent.onEvent(context, "voice_like_clicked", type);
    }

    public static void onVoiceMasterClick(Context context, String type) {
        MobclickAgent.onEvent(context, "voice_master_clicked", type);
    }

    public static void onVoiceMasterAsk(Context context, String type) {
        MobclickAgent.onEvent(context, "voice_master_ask", type);
    }

    public static void onVoiceListMore(Context context, String type) {
        MobclickAgent.onEvent(context, "voice_list_more", type);
    }
}
