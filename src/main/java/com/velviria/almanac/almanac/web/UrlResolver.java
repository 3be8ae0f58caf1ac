/*
 * Picks the target url of a daily-decoding link by type (wendalist, tiwen or teacher), preferring
 * the online config entry over the built-in AlmanacApi urls.
 */
package com.velviria.almanac.almanac.web;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.almanac.request.AlmanacApi;

import oms.mmc.util.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResolver {

    /**
     * 解析每日解码跳转url
     *
     * @param type       跳转类型
     * @param questionId 提问及老师页面使用的参数
     */
    public static String getUrl(Context context, String type, String questionId) {
        OnlineConfig.init(context);
        String urlConfig = OnlineConfig.getValue(context, "alc_hl_meirijiema_url");
        // Without the online config entry, the three known types use AlmanacApi urls, and tiwen
        // and teacher both get the answer url for questionId.
        if (TextUtils.isEmpty(urlConfig)) {
            if (type.equals("wendalist")) {
                return AlmanacApi.getScIndexUrl();
            } else if (type.equals("tiwen")) {
                return AlmanacApi.getAnswerUrl(questionId);
            } else if (type.equals("teacher")) {
                return AlmanacApi.getAnswerUrl(questionId);
            }
        }
        // Any other type also reaches this point; with an empty config the JSON parse fails, and
        // the method returns an empty string.
        try {
            // The config is a JSON object with the keys wenda_url, tiwen_url and teacher_url;
            // optString gives an empty string for a missing key.
            JSONObject obj = new JSONObject(urlConfig);
            String wendaUrl = obj.optString("wenda_url");
            String tiwenUrl = obj.optString("tiwen_url");
            String teacherUrl = obj.optString("teacher_url");
            if (type.equals("wendalist")) {
                return wendaUrl;
            } else if (type.equals("tiwen")) {
                return tiwenUrl;
            } else if (type.equals("teacher")) {
                return teacherUrl;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
