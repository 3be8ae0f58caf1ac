/*
 * Builds and rewrites web URLs. It adds or removes the inside=alc_android marker, switches
 * share=no to share=yes, builds a fortune page URL from the logged-in user's profile, and wraps
 * targets in a credits URL that carries a device identifier. isDuibaUrl and isAutoLoginUrl are
 * substring tests that addInsideParam and CommentOpener use to pick a path. decodeBytes turns an
 * int code array into a string through CodeConverter and Base64Util. All methods are static and
 * keep no state.
 */
package com.velviria.almanac.util.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;

import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.core.utdid.UtdidProvider;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.pay.CodeConverter;
import oms.mmc.codec.Base64Util;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;

public class UrlUtils {
    public static String addInsideParam(String str) {
        StringBuilder urlStr = new StringBuilder();
        // A null or empty input yields an empty string, and nothing is appended.
        if (!TextUtils.isEmpty(str)) {
            urlStr.append(str);
            // "a.html" becomes "a.html?inside=alc_android", and "a?x=1" becomes
            // "a?x=1&inside=alc_android".
            if (urlStr.toString().contains("?")) {
                urlStr.append("&");
            } else {
                urlStr.append("?");
            }
            // An auto-login URL gets only the separator, so its result ends in a bare "?" or "&".
            if (!isAutoLoginUrl(str)) {
                urlStr.append("inside=alc_android");
            }
        }
        logUrl("urlStr = " + urlStr);
        return urlStr.toString();
    }

    public static String removeInsideParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A URL without the marker is returned unchanged apart from the log line.
        if (url.contains("inside=alc_android")) {
            url = url.replace("inside=alc_android", "");
            StringBuilder sb2 = new StringBuilder();
            // split discards trailing empty strings, and empty pieces are skipped, so the "&&" or
            // "?&" left by the removed marker collapses.
            String[] split = url.split("&");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    sb2.append(split[i]);
                    sb2.append("&");
                }
            }
            StringBuilder buffer = sb2.append("");
            // This drops the trailing "&". For "a?x=1&inside=alc_android" the result is "a?x=1".
            url = buffer.substring(0, buffer.length() - 1);
            // When the marker was the only parameter, "a?inside=alc_android" reaches this point as
            // "a?" and ends as "a".
            if (url.substring(url.length() - 1, url.length()).equals("?")) {
                url = url.substring(0, url.length() - 1);
            }
            // When the marker came first, "a?inside=alc_android&x=1" becomes "a?&x=1" and then
            // "a?x=1".
            if (url.contains("?&")) {
                url = url.replace("?&", "?");
            }
        }
        logUrl("urlStr = " + url);
        return url;
    }

    public static String enableShare(String url) {
        // url must be non-null, and replace switches every occurrence of share=no.
        if (url.contains("share=no")) {
            return url.replace("share=no", "share=yes");
        } else {
            return url;
        }
    }

    public static String buildFortuneUrl(Context context) {
        StringBuilder urlBuffer = new StringBuilder("https://fortune.example/mingpanyunshi/shunliyunshi.html");
        UserManager userManager = UserManager.getInstance(context);
        if (userManager.isLoggedIn()) {
            UserInfo userInfo = userManager.getUserInfo();
            // The personalised URL is built only for a logged-in user whose sex is "1" or "0" and
            // who has a non-empty nickname and birthday.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSex())
                    && (userInfo.getSex().equals("1") || userInfo.getSex().equals("0"))
                    && !TextUtils.isEmpty(userInfo.getNickname()) && !TextUtils.isEmpty(userInfo.getBirthday())) {

                urlBuffer.append("?name=").append(userInfo.getNickname());
                urlBuffer.append("&birthday=").append(userInfo.getBirthday());
                urlBuffer.append("&share=no");
                // "1" maps to male and "0" to female. Other values never get here because of the
                // check above.
                urlBuffer.append("&gender=").append("1".equals(userInfo.getSex()) ? "male" : "female");
                urlBuffer.append("&lang=").append(AlcConfig.getLanguage(context));
                urlBuffer.append("&platform=").append(AlcConfig.getPlatform(context));
                urlBuffer.append("&u_dt=").append(DeviceIdUtil.getDeviceId(context));

                return urlBuffer.toString();
            }
        }

        // The fallback replaces the whole builder with a fixed sample profile query plus the
        // device id, whatever the login state.
        urlBuffer.setLength(0);
        urlBuffer.append("https://fortune.example/mingpanyunshi/shunliyunshi.html?share=no&nav_index=1&name=例子&gender=female&birthday=973822200&platform=cn&u_dt=").append(DeviceIdUtil.getDeviceId(context));
        return urlBuffer.toString();
    }

    public static String getDecodedConstant() {
        // The code array is fixed, so every call returns the same decoded string, or null if
        // decoding fails.
        return decodeBytes(new int[]{101, 72, 82, 120, 77, 51, 81, 53, 97, 72, 73, 121, 90, 110, 100, 106, 100, 109, 56, 121, 78, 119, 61, 61});
    }

    public static String buildDuibaUrl(Context context, String url) {
        StringBuffer duibaUrl = new StringBuffer("http://usercenter.example/credits/duiba/auto?dt=");
        String utdid = UtdidProvider.getUtdid(context);
        // 安卓6.0
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above the dt value comes from DeviceIdUtil, and below that from
            // UtdidProvider.
            utdid = DeviceIdUtil.getDeviceId(context);
        }
        // The target is URL-encoded, using the default charset, before it is appended after
        // dbredirect.
        duibaUrl.append(utdid).append("&dbredirect=").append(URLEncoder.encode(url));
        return duibaUrl.toString();
    }

    public static boolean isAutoLoginUrl(String url) {
        // A plain substring test, so a null url throws NullPointerException.
        return url.contains("http://www.duiba.com.cn/autoLogin/autologin?uid=");
    }

    public static boolean isDuibaUrl(String url) {
        // Matches any URL that contains the host text, wherever it appears. A null url throws.
        return url.contains("www.duiba.com");
    }

    public static String decodeBytes(int[] codes) {
        // The codes go through CodeConverter.fromCodes, then Base64Util.decode, then new String
        // using the platform default charset. On IOException the method returns null.
        String basesString = CodeConverter.fromCodes(codes);
        byte[] bytes;
        try {
            bytes = Base64Util.decode(basesString);
            return new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void logUrl(String msg) {
        // Logs at error level with a fixed tag prefix, and both URL rewriters call it on every
        // pass.
        LogUtil.e("[UrlUtils] " + msg);
    }
}
