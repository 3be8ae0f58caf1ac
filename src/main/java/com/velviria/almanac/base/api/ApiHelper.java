/*
 * Static helpers that build HttpRequest builders for each endpoint and hand them to
 * HttpRequestManager through one of two send paths. sendRequest adds the language parameter, sets
 * the retry policy and logs the URL and headers in debug builds. sendRequestRaw only sets the
 * retry policy. Signed requests add a five-character nonce plus a lowercase hash of app key, app
 * type and that nonce.
 */
package com.velviria.almanac.base.api;

import android.content.Context;
import android.os.Build;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.util.alc.AlcConfig;
import oms.mmc.util.NetworkUtil;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.core.log.AppLogger;
import com.velviria.core.utdid.UtdidProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import oms.mmc.hash.HashUtil;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

public class ApiHelper implements CommonData {

    private static final String LOG_TAG = "";
    public static String getAppKey() { return ""; }
    public static String getAppType() { return ""; }

    private ApiHelper() {}

    private static String getLanguage(Context context) {
        return AlcConfig.getLanguageTag(context);
    }

    public static void fetchAdvertisement(Context context, String activityType, BaseHttpCallback callback) {
        final String url = "https://wap.astro-portal.example/api/Xingzuo_advertisement";
        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .setMethod(HttpRequest.POST)
                .addParam("appkey", "")
                .addParam("apptype", activityType);
        sendRequest(context, builder, callback);
    }

    /**
     * The caller's map is changed in place and then sent, so it must be mutable. The request uses
     * a 20-second policy with 3 retries and goes out raw, with no lang parameter added.
     */
    public static void postAnalytics(Context context, Map<String, Object> params, BaseHttpCallback callback) {
        String noncestr = randomString(5);
        final String analyticsEndpoint = "https://analytics.calendar-platform.example/api/v2/collect";

        HttpRequest.Builder builder = new HttpRequest.Builder(analyticsEndpoint);

        params.put("", getAppKey());
        // The signature covers app key, app type and the nonce generated just above. The same
        // nonce is also sent, so the two values must come from one call.
        params.put("", HashUtil.hash(getAppKey() + getAppType() + noncestr).toLowerCase());
        params.put("", noncestr);
        AppLogger.debug("AlcBaseDataHelper", params.toString());
        builder.addParams(params);
        builder.setRetryPolicy(20 * 1000, 3, 1.0F);
        builder.setMethod(HttpRequest.POST);
        sendRequestRaw(context, builder, callback);
    }

    public static void fetchPosition(Context context, BaseHttpCallback callback) {
        String url = "https://api.calendar-platform.example/v3/position.json";
        HttpRequest.Builder builder = new HttpRequest.Builder(url);
        builder.addParams(buildApiParams(context, getAppKey(), getAppType()));
        sendRequestRaw(context, builder, callback);
    }

    /**
     * Joins the names with commas and drops the last character: names "a" and "b" give
     * festivals/a,b.json. With no names, the trailing slash is dropped instead, giving
     * festivals.json. sendRequest then adds lang as a parameter as well.
     */
    public static void fetchFestivals(Context context, BaseHttpCallback callback, String... names) {
        String format = "https://almanac.calendar-platform.example/api/v1/festivals/";
        int size = names.length;
        for (int i = 0; i < size; i++) {
            format += names[i];
            format += ",";
        }
        format = format.substring(0, format.length() - 1);
        format += ".json?lang=";
        format += getLanguage(context);

        LogUtil.error("[http] [fest] url=>> " + format);
        sendRequest(context, new HttpRequest.Builder(format), callback);
    }

    public static void fetchChoice(Context context, String area, int sex, long start, long end, long born, long lunarBorn, int type, BaseHttpCallback callback) {
        final String url = "https://almanac.calendar-platform.example/api/v3/choice.json";

        // With no network, the callback gets onError(null) then onFinish synchronously and no
        // request is made, so callbacks must accept a null error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onError(null);
            callback.onFinish();
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder(url)
                .addParam("choice", area)
                .addParam("choice_id", sex)
                .addParam("start", start / 1000)
                .addParam("end", end / 1000)
                .addParam("page", type);

        // A zero value means absent. born is sent as male and lunarBorn as female only when
        // non-zero.
        if (0 != born) {
            builder.addParam("male", born / 1000);
        }

        if (0 != lunarBorn) {
            builder.addParam("female", lunarBorn / 1000);
        }

        sendRequest(context, builder, callback);
    }

    /**
     * Each character is drawn independently from 36 lowercase letters and digits. A length of 0
     * returns an empty string.
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            buffer.append(str.charAt(number));
        }

        return buffer.toString();
    }

    /**
     * Returns a new map on each call, holding the key, signature, nonce and lang. It is meant for
     * the raw send path, which adds no lang itself.
     */
    public static Map<String, Object> buildApiParams(Context context, String appKey, String apptype) {
        Map<String, Object> params = new HashMap<>();
        String noncestr = randomString(5);
        String sign = HashUtil.hash(appKey + apptype + noncestr).toLowerCase();
        params.put("", appKey);
        params.put("", sign);
        params.put("", noncestr);
        params.put("lang", getLanguage(context));
        if (LogUtil.DEBUG) {
            LogUtil.info("[API V3] " + String.format("", appKey, sign, noncestr, getLanguage(context)));
        }

        return params;
    }

    /**
     * 获取签到信息
     */
    public static void fetchSignInfo(Context context, BaseHttpCallback callback) {
        final String url = "https://uc.calendar-platform.example/api/v3/sign/info?dt=";
        final String testId = UtdidProvider.getUtdid(context);
        // The device id follows the same API-level rule as the sign-in URL: the DeviceIdUtil id on
        // API 23 and above, otherwise the utdid. It is appended unencoded after dt=.
        String url2 = url + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? DeviceIdUtil.getDeviceId(context) : testId);
        HttpRequest.Builder builder = new HttpRequest.Builder(url2).setMethod(HttpRequest.GET);
        sendRequestRaw(context, builder, callback);
    }

    private static void sendRequest(Context context, HttpRequest.Builder builder, BaseHttpCallback response) {
        builder.addParam("lang", getLanguage(context))
                .setRetryPolicy(6000, 0, 1.0F);
        // build() is called for the log and again for the request, and each call reflects the same
        // builder state.
        logRequest(LOG_TAG, builder.build().getUrl(), builder.build().getHeaders());
        HttpRequestManager.getInstance(context).request(builder.build(), response);
    }

    /**
     * Adds no language parameter, so callers include lang themselves where needed.
     */
    private static void sendRequestRaw(Context context, HttpRequest.Builder builder, BaseHttpCallback response) {
        builder.setRetryPolicy(6000, 0, 1.0F);
        HttpRequestManager.getInstance(context).request(builder.build(), response);
    }

    private static void logRequest(String tag, String url, Map<String, String> headers) {
        if (!LogUtil.DEBUG) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(tag + "URL:" + url + '\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Headers with null values are left out of the log text.
            if (header.getValue() == null) {
                continue;
            }
            builder.append(header.getKey());
            builder.append(':');
            builder.append(header.getValue());
            builder.append("\n");
        }
        LogUtil.log((Object) "", builder.toString());
    }
}
