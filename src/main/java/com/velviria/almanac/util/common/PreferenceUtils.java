/*
 * Reads and writes app settings in two SharedPreferences stores. One is a private file named
 * alc_preference, used by the typed get/set helpers and the named toggles built on them. The other
 * is the default shared preferences, used by the flag, counter and message helpers. Boolean, int
 * and string reads from alc_preference fall back to defaults parsed from the bundled XML resource
 * alc_default_preference, so a key never written still yields its shipped default. Some setters
 * write with commit, which blocks until the disk write finishes, and others with apply, which
 * writes in the background; both update the in-memory values at once.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.velviria.almanac.base.R;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.util.system.AppContextHolder;

import oms.mmc.util.VersionUtil;

/**
 * 参数设置辅助类.
 *
 */
public class PreferenceUtils implements CommonData {

    static int displayStyle;

    /**
     * Parses the bundled XML from the start on each call and stops at the first item tag whose key
     * attribute equals key. The result is null for any valueType other than Boolean, Integer or
     * String, for a key with no item, and for any exception during parsing; the parser is closed
     * in every case. An item lacking a key attribute makes equals throw, which is caught and ends
     * the scan with null even if a later item would match.
     */
    public static <T> T readDefaultPreference(Context context, String key, Class<T> valueType) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.alc_default_preference);
        try {
            for (int eventType = parser.getEventType();
                 eventType != XmlResourceParser.END_DOCUMENT;
                 eventType = parser.next()) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (parser.getName().equals("item")) {
                        if (parser.getAttributeValue(null, "key").equals(key)) {
                            if (valueType == Boolean.class) {
                                // Boolean and int defaults are read by attribute position 1, not
                                // by name, so each item must list its key first and its value
                                // second. The string branch instead reads the attribute named
                                // value.
                                return (T) Boolean.valueOf(parser.getAttributeBooleanValue(1, false));
                            }
                            if (valueType == Integer.class) {
                                return (T) Integer.valueOf(parser.getAttributeIntValue(1, 0));
                            }
                            if (valueType == String.class) {
                                // String.valueOf turns an absent value attribute into the text
                                // "null" rather than a null reference.
                                return (T) String.valueOf(parser.getAttributeValue(null, "value"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return null;
    }

    /**
     * False covers both an explicit false default and a key the resource does not list.
     */
    public static boolean readDefaultBoolean(Context context, String key) {
        Object value = readDefaultPreference(context, key, Boolean.class);
        if (value != null) {
            return ((Boolean) value).booleanValue();
        }
        return false;
    }

    /**
     * def is returned only when readDefaultPreference gives null, that is, when no item matches or
     * parsing fails.
     */
    public static int readDefaultInt(Context context, String key, int def) {
        Object value = readDefaultPreference(context, key, Integer.class);
        if (value != null) {
            return ((Integer) value).intValue();
        }
        return def;
    }

    public static String readDefaultString(Context context, String key) {
        Object value = readDefaultPreference(context, key, String.class);
        if (value != null) {
            return (String) value;
        }
        return null;
    }

    /**
     * The version number lives in alc_preference under the key "1.0" and reads as 0 until
     * setStoredVersion has run.
     */
    public static int getStoredVersion(Context context) {
        return getAlcPreferences(context).getInt("1.0", 0);
    }

    public static void setStoredVersion(Context context, int version) {
        getAlcPreferences(context).edit().putInt("1.0", version).commit();
    }

    /**
     * The XML default is parsed on every call, even for keys already stored, because Java
     * evaluates the fallback argument before getBoolean runs.
     */
    public static boolean getBooleanSettingOrDefault(Context context, String key) {
        return getAlcPreferences(context).getBoolean(key, readDefaultBoolean(context, key));
    }

    public static boolean getBooleanOr(Context context, String key, boolean def) {
        return getAlcPreferences(context).getBoolean(key, def);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getAlcPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongSetting(Context context, String key) {
        return getLongOrDefault(context, key, 0);
    }

    /**
     * The int default is widened to long. Long reads never consult the XML defaults, unlike the
     * boolean, int and string getters.
     */
    public static long getLongOrDefault(Context context, String key, int defaultValue) {
        return getAlcPreferences(context).getLong(key, defaultValue);
    }

    public static void setLongSetting(Context context, String key, long value) {
        getAlcPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The 0 passed here is the last resort, used only if the XML resource has no item for the key.
     */
    public static int getIntSetting(Context context, String key) {
        return getIntOrDefault(context, key, 0);
    }

    /**
     * Lookup order is the stored value, then the XML default, then defaultValue. As in
     * getBooleanSettingOrDefault, the XML is parsed on each call.
     */
    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        return getAlcPreferences(context).getInt(key, readDefaultInt(context, key, defaultValue));
    }

    public static void setIntSetting(Context context, String key, int value) {
        getAlcPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key is neither stored nor listed in the XML defaults, unlike
     * getStringByKey, which returns an empty string.
     */
    public static String getStringSetting(Context context, String key) {
        return getAlcPreferences(context).getString(key, readDefaultString(context, key));
    }

    public static void setStringSetting(Context context, String key, String value) {
        getAlcPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * All typed getters and setters above, and the named toggles that use them, share this private
     * file. Keys written here are not visible to the default-preference helpers further down, and
     * the reverse holds too.
     */
    private static SharedPreferences getAlcPreferences(Context context) {
        return context.getSharedPreferences("alc_preference", Context.MODE_PRIVATE);
    }

    /**
     * The flag goes into alc_preference, so a reader must use that same store, for example
     * getBooleanSettingOrDefault with this key.
     */
    public static void setShowLockActivity(Context context, boolean isShow) {
        setBooleanValue(context, "enable_show_lock_activity", isShow);
    }

    public static boolean isShowLocalPush(Context context) {
        return getBooleanSettingOrDefault(context, "enable_show_local_push");
    }

    public static void setShowLocalPush(Context context, boolean isEnable) {
        setBooleanValue(context, "enable_show_local_push", isEnable);
    }

    public static boolean isShowLocalNotify(Context context) {
        return getBooleanSettingOrDefault(context, "enable_show_local_notify");
    }

    public static void setShowLocalNotify(Context context, boolean isEnable) {
        setBooleanValue(context, "enable_show_local_notify", isEnable);
    }

    public static boolean isShowLocalWeth(Context context) {
        return getBooleanSettingOrDefault(context, "enable_show_local_weth");
    }

    public static void setShowLocalWeth(Context context, boolean isEnable) {
        setBooleanValue(context, "enable_show_local_weth", isEnable);
    }

    /**
     * An unset color falls back to the XML default and then to 0.
     */
    public static int getLocalWethTextColor(Context context) {
        return getIntSetting(context, "enable_show_local_weth_text_color");
    }

    public static void setLocalWethTextColor(Context context, int color) {
        setIntSetting(context, "enable_show_local_weth_text_color", color);
    }

    public static boolean isAutoUpdate(Context context) {
        return getBooleanSettingOrDefault(context, "enable_auto_update");
    }

    public static void setAutoUpdate(Context context, boolean isUpdate) {
        setBooleanValue(context, "enable_auto_update", isUpdate);
    }

    /**
     * Language, region, animation type and home mode are plain ints with the same fallback chain:
     * stored value, then XML default, then 0.
     */
    public static int getLanguage(Context context) {
        return getIntSetting(context, "language");
    }

    public static void setLanguage(Context context, int language) {
        setIntSetting(context, "language", language);
    }

    public static int getRegion(Context context) {
        return getIntSetting(context, "region");
    }

    public static void setRegion(Context context, int region) {
        setIntSetting(context, "region", region);
    }

    public static int getAnimationType(Context context) {
        return getIntSetting(context, "animation");
    }

    public static void setAnimationType(Context context, int animationType) {
        setIntSetting(context, "animation", animationType);
    }

    /**
     * Each huangli toggle reads with its XML default when unset and writes through
     * setBooleanValue, which commits synchronously.
     */
    public static boolean isHuangliInternational(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_internation");
    }

    public static void setHuangliInternational(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_internation", isState);
    }

    public static boolean isHuangliNative(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_native");
    }

    public static void setHuangliNative(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_native", isState);
    }

    public static boolean isHuangliTraditional(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_traditional");
    }

    public static void setHuangliTraditional(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_traditional", isState);
    }

    public static boolean isHuangliJieqi(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_jieqi");
    }

    /**
     * These notification flags live in the default preferences, not alc_preference, and read as
     * true until first written.
     */
    public static void setNotifyPushInfoEnabled(Context context, boolean state) {
        getDefaultPreferences(context).edit().putBoolean("notify_push_info_enable", state).commit();
    }

    public static boolean isNotifyPushInfoEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("notify_push_info_enable", true);
    }

    public static boolean isNotifyVoiceEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("notify_voice_enable", true);
    }

    public static void setNotifyVoiceEnabled(Context context, boolean state) {
        getDefaultPreferences(context).edit().putBoolean("notify_voice_enable", state).commit();
    }

    public static void setHuangliJieqi(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_jieqi", isState);
    }

    public static boolean isHuangliFo(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_fo");
    }

    public static void setHuangliFo(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_fo", isState);
    }

    public static boolean isHuangliDao(Context context) {
        return getBooleanSettingOrDefault(context, "huangli_setting_dao");
    }

    public static void setHuangliDao(Context context, boolean isState) {
        setBooleanValue(context, "huangli_setting_dao", isState);
    }

    public static int getHomeMode(Context context) {
        return getIntSetting(context, "home_mode");
    }

    public static void setHomeMode(Context context, int mode) {
        setIntSetting(context, "home_mode", mode);
    }

    /**
     * Example: with nothing stored under week_head and no XML item for it, the chain ends at 1. An
     * XML item for week_head takes precedence over that 1.
     */
    public static int getWeekHead(Context context) {
        return getIntOrDefault(context, "week_head", 1);
    }

    public static void setWeekHead(Context context, int weekHead) {
        setIntSetting(context, "week_head", weekHead);
    }

    public static boolean isShowGanzhi(Context context) {
        return getBooleanSettingOrDefault(context, "show_ganzhi");
    }

    public static void setWethBackEnabled(Context context, boolean state) {
        setBooleanValue(context, "alc_key_weth_back", state);
    }

    /**
     * True only when the int stored under alc_version_app_version equals the running version code
     * from VersionUtil. Before saveAppVersion has run, the comparison uses the XML default or 0.
     */
    public static boolean isAppVersionCurrent(Context context) {
        return getIntSetting(context, "alc_version_app_version") == VersionUtil.getVersionCode(context);
    }

    public static void saveAppVersion(Context context) {
        setIntSetting(context, "alc_version_app_version", VersionUtil.getVersionCode(context));
    }


    /**
     * These message helpers call PreferenceManager directly, so a null context is not replaced by
     * the application context the way getDefaultPreferences does it.
     */
    public static void markMessageRead(Context context, String msgId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("message_" + msgId, 1).commit();
    }

    public static String getMessageCache(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Message_cache", "");
    }

    public static void setMessageCount(Context context, int cnt) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Message_count", cnt).commit();
    }

    /**
     * Counts are kept under a key built from the current session id, so each session id has its
     * own count. With no one logged in, this returns 0 and the setter below writes nothing.
     */
    public static int getUnconfirmedCount(Context context) {
        SharedPreferences sharedPreferences = getDefaultPreferences(context);
        if (!UserInfoProvider.isLoggedIn(context)) {
            return 0;
        }
        return sharedPreferences.getInt("un_confirm_" + UserInfoProvider.getUserSessionId(context), 0);
    }

    public static void setUnconfirmedCount(Context context, int cnt) {
        if (!UserInfoProvider.isLoggedIn(context)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("un_confirm_" + UserInfoProvider.getUserSessionId(context), cnt).apply();
    }

    public static void setLongValue(Context mActivity, String key, long value) {
        getDefaultPreferences(mActivity).edit().putLong(key, value).commit();
    }

    /**
     * -1 marks a key never written; a stored -1 reads the same.
     */
    public static long getLongValue(Context mActivity, String key) {
        return getDefaultPreferences(mActivity).getLong(key, -1);

    }

    /**
     * A missing key reads as 20 here, not 0 as in getIntSetting, and the XML defaults are not
     * consulted.
     */
    public static int getIntValue(Context mActivity, String key) {
        return getDefaultPreferences(mActivity).getInt(key, 20);

    }

    public static void setIntValue(Context mActivity, String key, int value) {
        getDefaultPreferences(mActivity).edit().putInt(key, value).commit();
    }

    /**
     * The getter and setter must use the identical key string today_voice_enalbe. The flag reads
     * as true until first written.
     */
    public static boolean isTodayVoiceEnabled(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("today_voice_enalbe", true);
    }

    public static void setTodayVoiceEnabled(Context mActivity, boolean state) {
        getDefaultPreferences(mActivity).edit().putBoolean("today_voice_enalbe", state).commit();
    }

    /**
     * A null context is replaced by the application context held by AppContextHolder, so every
     * helper built on this method accepts a null Context. The alc_preference helpers have no such
     * fallback.
     */
    public static SharedPreferences getDefaultPreferences(Context mActivity) {
        if (mActivity == null) {
            mActivity = AppContextHolder.getInstance().getContext();
        }
        return PreferenceManager.getDefaultSharedPreferences(mActivity);

    }

    /**
     * 精简版是否开启过
     */
    public static boolean isLiteVersionOpen(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("key_lite_version_is_open", false);
    }

    /**
     * 是否开启摇一摇
     */
    public static boolean isLiteShakeOpen(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("key_lite_shake_is_open", false);
    }

    public static void setLiteShakeOpen(Context context, boolean is) {
        getDefaultPreferences(context).edit().putBoolean("key_lite_shake_is_open", is).apply();
    }

    /**
     * 是否开启摇一摇声音
     */
    public static boolean isLiteShakeVoiceOpen(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("key_lite_shake_voice_open", true);
    }

    public static void setLiteShakeVoiceOpen(Context context, boolean is) {
        getDefaultPreferences(context).edit().putBoolean("key_lite_shake_voice_open", is).apply();
    }

    public static boolean isNewUser(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("alc_new_user", false);
    }

    public static void markNewGuideVisit(Context mActivity) {
        // Stores the current wall-clock time in milliseconds; getNewGuideLastVisit returns 0 until
        // this has run.
        getDefaultPreferences(mActivity).edit().putLong("almanac_newguide_last_visit_guide", System.currentTimeMillis()).apply();
    }

    public static long getNewGuideLastVisit(Context mActivity) {
        return getDefaultPreferences(mActivity).getLong("almanac_newguide_last_visit_guide", 0);
    }

    public static boolean isNewUserShow(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("almanac_newuser_show", false);
    }

    public static void setNewUserShow(Context mActivity, boolean show) {
        getDefaultPreferences(mActivity).edit().putBoolean("almanac_newuser_show", show).apply();
    }

    /**
     * Reads as 2 when the key has never been written.
     */
    public static int getNewUserShowTime(Context mActivity) {
        return getDefaultPreferences(mActivity).getInt("almanac_newuser_show_time", 2);
    }

    public static void setDiscoveryGetTime(Context mActivity, long time) {
        getDefaultPreferences(mActivity).edit().putLong("discovery_get_time", time).apply();
    }

    public static void setTopLeftAdShow(Context mActivity, boolean show) {
        getDefaultPreferences(mActivity).edit().putBoolean("alc_top_left_ad_show", show).apply();
    }

    public static boolean isNotiTipShown(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("almanac_noti_tip_shown", false);
    }

    public static void markNotiTipShown(Context mActivity) {
        // Written with commit, so the flag is on disk before the method returns.
        getDefaultPreferences(mActivity).edit().putBoolean("almanac_noti_tip_shown", true).commit();
    }

    public static boolean isUserRewardRedShow(Context mActivity) {
        return getDefaultPreferences(mActivity).getBoolean("almanac_user_reward_red_show", false);
    }

    public static void setUserRewardRedShow(Context mActivity, boolean show) {
        getDefaultPreferences(mActivity).edit().putBoolean("almanac_user_reward_red_show", show).apply();
    }

    /**
     * 获取SharedPreferences：boolean值
     */
    public static boolean getBooleanByKey(Context mActivity, String key) {
        // A missing key reads as false.
        return getDefaultPreferences(mActivity).getBoolean(key, false);
    }

    public static void setBooleanByKey(Context context, String key, boolean value) {
        getDefaultPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 获取SharedPreferences：String值
     */
    public static String getStringByKey(Context mActivity, String key) {
        // Missing keys read as an empty string. getStringValue below reads the same store with the
        // same default.
        return getDefaultPreferences(mActivity).getString(key, "");
    }

    public static void setStringByKey(Context context, String key, String value) {
        getDefaultPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(Context mActivity, String key) {
        return getDefaultPreferences(mActivity).getString(key, "");

    }

    public static void setStringValue(Context mActivity, String key, String value) {
        getDefaultPreferences(mActivity).edit().putString(key, value).commit();
    }

    public static void setLuckyItemType(Context context, boolean isModify) {
        getDefaultPreferences(context).edit().putBoolean("almanac_lucky_item_type", isModify).commit();
    }

    public static void setYggyShowTime(Context context, long time) {
        getDefaultPreferences(context).edit().putLong("almanac_yggy_show_time", time).commit();
    }

    /**
     * Writes key_lite_version_is_open, the same key isLiteVersionOpen reads.
     */
    public static void setLegacyFlag(Context context, boolean b) {
        getDefaultPreferences(context).edit().putBoolean("key_lite_version_is_open", b).apply();
    }
}
