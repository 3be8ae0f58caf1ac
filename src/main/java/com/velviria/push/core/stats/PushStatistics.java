/*
 * Reports push clicks and shows through ChannelUtil.onEvent, each followed by brand, model and
 * SDK-level events plus one event naming the channel kind.
 */
package com.velviria.push.core.stats;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import oms.mmc.channel.ChannelUtil;

/**
 * 推送点击/展示统计分析
 */
public class PushStatistics {

    public static void recordClick(Context context, boolean isSystemChannel) {

        ChannelUtil.onEvent(context, "base_push_click");

        recordDeviceInfo(context, isSystemChannel);

    }

    public static void recordShow(Context context, boolean isSystemChannel) {

        ChannelUtil.onEvent(context, "base_push_show");

        recordDeviceInfo(context, isSystemChannel);

    }


    private static void recordDeviceInfo(Context context, boolean isSystemChannel) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // SDK_INT as text is never empty, so its check below always passes.
        String system = (Build.VERSION.SDK_INT + "");

        if (!TextUtils.isEmpty(brand)) {
            // Event names get the prefix "sy_" for the system channel and "base_push_" otherwise,
            // such as "sy_brand" or "base_push_brand".
            ChannelUtil.onEvent(context, ((isSystemChannel ? "sy_" : "base_push_") + "brand"), brand);
        }

        if (!TextUtils.isEmpty(model)) {
            ChannelUtil.onEvent(context, ((isSystemChannel ? "sy_" : "base_push_") + "model"), model);
        }

        if (!TextUtils.isEmpty(system)) {
            ChannelUtil.onEvent(context, ((isSystemChannel ? "sy_" : "base_push_") + "system"), system);
        }

        // The key is "base_push_system_push" for both kinds; only the value tells them apart.
        ChannelUtil.onEvent(context, ("base_push_" + "system_push"), isSystemChannel ? "系统渠道" : "正常渠道");

    }
}
