/*
 * Collects device, locale, app and push-token details into an AlcBaseData and posts them as an
 * analytics request. upload fills the fields and hands them to sendAlcData, which flattens them
 * into a parameter map and, when the reply's status is 1, stores the current app version code in
 * preferences. If push info is enabled but the push id is still empty, upload schedules itself
 * again on the main looper with growing delays and returns without sending. formatGmtOffset and
 * appendNumber turn the raw time zone offset into text such as GMT+08:00.
 */
package com.velviria.almanac.base.alcdata;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.util.common.PreferenceUtils;
import oms.mmc.util.NetworkUtil;
import com.velviria.core.log.AppLogger;
import com.velviria.core.utdid.UtdidProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlcDataUploader {

    /**
     * Counts the calls that found an empty push id; it is static, so it is shared by every call in
     * the process and is only ever incremented here.
     */
    private static int uploadRetryCount;

    /**
     * 上传基础数据
     */
    public static void upload(final Context context) {
        // Any exception while gathering or sending is swallowed, so nothing is sent and no retry
        // is scheduled.
        try {
            AlcBaseData alcBaseData = new AlcBaseData();
            if (PreferenceUtils.isNotifyPushInfoEnabled(context)) {
                alcBaseData.devicetoken = ((AlmanacApplication) context.getApplicationContext()).getPushId();
                if (TextUtils.isEmpty(alcBaseData.devicetoken)) {
                    // With the counter at 0, 1 and 2 the delays are 5, 10 and 15 seconds; from 3
                    // on no retry is posted.
                    if (uploadRetryCount < 3) { // 最多重试三次，每次延迟增加五秒
                        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry re-enters upload with the application context rather
                                // than the context passed in.
                                upload(context.getApplicationContext());
                            }
                        }, 5 * 1000 * (uploadRetryCount + 1));
                    }
                    // Incremented even when no retry was posted, so the counter keeps growing past
                    // 3.
                    uploadRetryCount++;
                    // Returns before sending, so no request goes out without a token; only a
                    // scheduled retry can complete the upload.
                    return;
                }
            }
            alcBaseData.pluginid = context.getPackageName();
            alcBaseData.channel = ChannelUtil.getChannel(context);
            alcBaseData.language = Locale.getDefault().getLanguage();
            alcBaseData.area = Locale.getDefault().getCountry();
            alcBaseData.version = VersionUtil.getVersionName(context);
            alcBaseData.system = String.valueOf(Build.VERSION.SDK_INT);
            // getRawOffset leaves out daylight saving, so the text shows the zone's standard
            // offset.
            alcBaseData.timezone = formatGmtOffset(TimeZone.getDefault().getRawOffset());
            alcBaseData.umid = ChannelUtil.getUmid(context);
            alcBaseData.udid = DeviceIdUtil.getUdid(context);
            alcBaseData.deviceid = UtdidProvider.getUtdid(context);
            alcBaseData.module = Build.MODEL;
            alcBaseData.netstatus = NetworkUtil.getNetworkStatus(context);
            sendAlcData(context, alcBaseData);
        } catch (Exception e) {
        }
    }

    /**
     * 提交AlcData
     */
    private static void sendAlcData(final Context context, AlcBaseData alcData) {
        AppLogger.d(alcData.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("pluginid", alcData.pluginid);
        params.put("udid", alcData.udid);
        params.put("deviceid", alcData.deviceid);
        params.put("umid", alcData.umid);
        params.put("devicetoken", alcData.devicetoken);
        params.put("version", alcData.version);
        params.put("module", alcData.module);
        params.put("language", alcData.language);
        params.put("area", alcData.area);
        params.put("language", alcData.language);
        params.put("system", alcData.system);
        params.put("platform", 2);
        params.put("channel", alcData.channel);
        params.put("timezone", alcData.timezone);
        params.put("netstatus", alcData.netstatus);
        params.put("extra", alcData.extra);
        ApiHelper.postAnalytics(context, params, new BaseHttpCallback(context) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        int status = json.optInt("status");
                        // optInt gives 0 when status is absent or not a number, so such replies
                        // count as failures.
                        if (status == 1) { // 成功
                            int vcode = VersionUtil.getVersionCode(context);
                            // Only a success stores the version code of the running build under
                            // this key.
                            PreferenceUtils.setIntSetting(context, "key_upload_alcdata_success", vcode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private static String formatGmtOffset(int offsetMillis) {
        // Integer division drops any leftover seconds of the offset.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        // For example, -18000000 ms gives -300 minutes, so sign becomes '-' and 300 minutes gives
        // "GMT-05:00".
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // A capacity of 9 fits the full "GMT+HH:MM" text.
        StringBuilder builder = new StringBuilder(9);
        builder.append("GMT");
        builder.append(sign);

        appendNumber(builder, 2, offsetMinutes / 60);
        builder.append(':');
        appendNumber(builder, 2, offsetMinutes % 60);

        return builder.toString();
    }


    /**
     * 添加数字字符串，不足位数时补零
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads with zeros up to count digits, so count 2 and value 5 give "05"; a value that
        // already has count or more digits is added unchanged.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }


}
