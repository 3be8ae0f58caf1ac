/*
 * Static helpers for the almanac cards: one reads an online switch, and the other appends request
 * parameters to a URL.
 */
package com.velviria.almanac.almanac.card.convert;

import android.net.Uri;
import android.text.TextUtils;

import com.velviria.almanac.util.system.AppContextHolder;

import java.util.Map;

import oms.mmc.util.OnlineConfig;

/**
 * 卡片开关与请求地址
 */
public final class CardSwitch {

    private CardSwitch() {
    }

    /**
     * 头条卡片只在在线参数 hl_head_line 有内容时显示
     */
    public static boolean isHeadlineEnabled() {
        // Because the default is empty, a key that is absent or blank in the online config turns
        // the card off.
        return !TextUtils.isEmpty(OnlineConfig.getInstance()
                .getValue(AppContextHolder.getInstance().getContext(), "hl_head_line", ""));
    }

    /**
     * 把参数拼到地址的查询串上
     */
    public static String buildUrl(String url, Map<String, String> params) {
        // Parameters are appended after any query already in the URL, in the map's iteration
        // order, and Uri percent-encodes them; for example, a base ending in ?a=1 with {b: "c d"}
        // becomes ?a=1&b=c%20d.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
