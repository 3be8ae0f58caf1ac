/*
 * Keeps the marry-ask settings (on flag, target url, button title and last bind data) in the
 * private preferences file alc_marry_ask. Setters write with apply, which updates the in-memory
 * values at once and saves to disk in the background, so a read right after a set sees the new
 * value. saveBindData must run before buildUrl for the url to carry current parameters; otherwise
 * the last saved string, or an empty one, is appended.
 */
package com.velviria.almanac.almanac.zeri.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velviria.almanac.util.alc.AlcConfig;

import oms.mmc.util.LogUtil;

public class MarryAskPrefs {
    private static final String TAG = "a";

    /**
     * Reports enabled only when the flag is true and both url and button title are non-empty; with
     * defaults of false and empty strings, nothing stored means false.
     */
    public static boolean isMarryAskEnabled(Context context) {
        boolean enabled = getPrefs(context).getBoolean("key_marry_ask_isopen", false);
        String url = getUrl(context);
        String buttonTitle = getButtonTitle(context);
        return enabled && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(buttonTitle);
    }

    private static String getUrl(Context context) {
        return getPrefs(context).getString("key_marry_ask_url", "");
    }

    public static String getButtonTitle(Context context) {
        return getPrefs(context).getString("key_button_title", "");
    }

    public static void setEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("key_marry_ask_isopen", enabled).apply();
    }

    public static void setButtonTitle(Context context, String buttonTitle) {
        getPrefs(context).edit().putString("key_button_title", buttonTitle).apply();
    }

    public static void setUrl(Context context, String url) {
        getPrefs(context).edit().putString("key_marry_ask_url", url).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("alc_marry_ask", Context.MODE_PRIVATE);
    }

    /**
     * Joins the values as key=value pairs with '&' in a fixed order and replaces any earlier bind
     * data; choice 'a' and choiceId 2, for example, start the string as
     * 'choice=a&choice_id=2&start=...' and it ends with 'isyi=' plus isYi.
     */
    public static void saveBindData(Context context, String choice, int choiceId, long start, long end, long male, long female, int isWeek, int isYi) {
        StringBuilder binddata = new StringBuilder();
        binddata.append("choice=").append(choice).append("&");
        binddata.append("choice_id=").append(choiceId).append("&");
        binddata.append("start=").append(start).append("&");
        binddata.append("end=").append(end).append("&");
        binddata.append("male=").append(male).append("&");
        binddata.append("female=").append(female).append("&");
        binddata.append("lang=").append(getLang(context)).append("&");
        binddata.append("is_week=").append(isWeek).append("&");
        binddata.append("isyi=").append(isYi);
        getPrefs(context).edit().putString("key_marry_ask_bind_data", binddata.toString()).apply();
        LogUtil.d(TAG, "binddata->" + binddata.toString());
    }

    public static String buildUrl(Context context) {
        String url = getUrl(context);
        String bindData = getPrefs(context).getString("key_marry_ask_bind_data", "");
        // A url with no '?' gets '?' before the bind data, while one that already has a query gets
        // '&', so 'p?k=v' becomes 'p?k=v&choice=...'.
        if (!url.contains("?")) {
            url = url + "?";
        } else {
            url = url + "&";
        }
        LogUtil.d(TAG, "url->" + url + bindData);
        return url + bindData;
    }
    private static String getLang(Context context) {
        return String.valueOf(AlcConfig.getLanguage(context));
    }
}
