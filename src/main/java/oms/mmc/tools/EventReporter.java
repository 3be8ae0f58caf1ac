/*
 * Passes an event id and label straight to ChannelUtil.onEvent, with nothing checked or changed
 * here.
 */
package oms.mmc.tools;

import android.content.Context;

import oms.mmc.channel.ChannelUtil;

/**
 * 统计事件上报，见 {@link ChannelUtil#onEvent(Context, String, String)}。
 */
public class EventReporter {

    public static void onEvent(Context context, String eventId, String label) {
        ChannelUtil.onEvent(context, eventId, label);
    }
}
