/*
 * Reads the stored lock-screen setting JSON for the push or local-notification source and pulls
 * single flags out of it: whether the back key is disabled, whether the update limit is ignored,
 * and the update interval in days. Each reader falls back to a fixed default when the type matches
 * neither source or the JSON is missing a key or cannot be parsed. A flag marking that the lock
 * screen opened the app, and the last local-notify update timestamp, are kept through
 * ScreenLockPropertyUtil. The cache check combines that timestamp with the ignore flag and the
 * configured interval.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import oms.mmc.prefs.PrefsHelper;
import oms.mmc.push.lock.constants.ScreenLockConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏设置帮助类
 *
 */
public class ScreenLockSettingHelper {

    /**
     * Cache window in milliseconds used by the local-notify staleness check; it starts at six days
     * and is overwritten from the setting on each check that is not ignored.
     */
    private static long mLocalNotifyScreenLockCacheTime = 6 * 24 * 60 * 60 * 1000L;
    /**
     * Six days in milliseconds (518400000), returned when no interval can be read.
     */
    private static final long DEFAULT_UPDATE_LIMIT_TIME = 6 * 24 * 60 * 60 * 1000L;

    private static final String PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME = "property_local_notify_screen_lock_update_time";
    private static final String PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP = "property_is_screen_lock_open_app";

    /** 请求锁屏设置数据（空实现） */
    public static void requestScreenLockSetting(Context context, String appKey) {
    }

    /**
     * One day in milliseconds (86400000); fits in an int, and obtainUpdateTime widens the product
     * to long.
     */
    private static final long ONE_DAY_UPDATE_LIMIT_TIME = 24 * 60 * 60 * 1000;

    /**
     * 获取锁屏设置信息
     */
    public static String obtainScreenLockSetting(ScreenLockConstants.ImportType importType, Context mContext) {
        // Push and local-notify types each read their own preference key; any other type yields
        // null, which every caller below maps to its default.
        if (ScreenLockConstants.ImportType.isPushType(importType.getType())) {
            return PrefsHelper.getInstance().getString(mContext, "push_screen_lock_setting", "");
        } else if (ScreenLockConstants.ImportType.isLocalType(importType.getType())) {
            return PrefsHelper.getInstance().getString(mContext, "local_notify_screen_lock_setting", "");
        }
        return null;
    }

    /**
     * 获取是否禁用返回按键的设置
     */
    public static boolean obtainIsDisableBackKeySetting(ScreenLockConstants.ImportType importType, Context mContext) {
        String setting = obtainScreenLockSetting(importType, mContext);
        // No setting for this type means the back key stays disabled.
        if (setting == null) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(setting);
            // A missing key or unparsable text throws JSONException and falls through to the
            // default of true.
            return jsonObject.getBoolean("back_key_disable");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取是否忽略更新锁屏设置
     */
    public static boolean obtainIsIgnoreUpdateTime(ScreenLockConstants.ImportType importType, Context mContext) {
        String setting = obtainScreenLockSetting(importType, mContext);
        // Unlike the back-key flag, the default here is false, so the update limit is enforced
        // unless the setting says otherwise.
        if (setting == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(setting);
            return jsonObject.getBoolean("is_ignore_update_limit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取更新时间
     */
    public static long obtainUpdateTime(ScreenLockConstants.ImportType importType, Context mContext) {
        String setting = obtainScreenLockSetting(importType, mContext);
        if (setting == null) {
            // No setting for this type means the six-day default.
            return DEFAULT_UPDATE_LIMIT_TIME;
        }

        //配置的天数，转为毫秒
        int currentTime = 0;
        try {
            JSONObject jsonObject = new JSONObject(setting);
            currentTime = jsonObject.getInt("update_limit_time");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or non-integer key returns the six-day default rather than zero days.
            return DEFAULT_UPDATE_LIMIT_TIME;
        }

        // Multiplying by a long gives long arithmetic, so large day counts do not overflow an int;
        // for example, 3 days gives 3 × 86400000 = 259200000 ms.
        return currentTime * ONE_DAY_UPDATE_LIMIT_TIME;
    }

    public static void setAppIsScreenLockOpenFlag() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, true);
    }

    public static void restoreAppIsScreenLockOpenFlag() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, false);
    }

    /**
     * 用于判断是否是APP打开的锁屏
     */
    public static boolean isScreenLockOpenApp() {
        // Defaults to false when the flag was never set.
        return ScreenLockPropertyUtil.getProperty(PROPERTY_KEY_IS_SCREEN_LOCK_OPEN_APP, false);
    }

    public static void setLocalNotifyScreenLockLastUpdateTime() {
        ScreenLockPropertyUtil.setProperty(PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME,
                System.currentTimeMillis());
    }

    /** 距离上次更新时间是否已经超过缓存时间 */
    public static boolean localNotifyScreenLockUpdateTimeIsMoreThanCacheTime(Context context) {
        long cacheTime;
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = ScreenLockPropertyUtil.getProperty(
                PROPERTY_KEY_LOCAL_NOTIFY_SCREEN_LOCK_LAST_UPDATE_TIME, 0L);
        // Zero is the default read back when no timestamp was ever stored.
        if (lastUpdateTime == 0) {
            //为0代表从未记录过更新时间
            return true;
        }
        if (!obtainIsIgnoreUpdateTime(ScreenLockConstants.ImportType.LocalNotify, context)) {
            mLocalNotifyScreenLockCacheTime = obtainUpdateTime(ScreenLockConstants.ImportType.LocalNotify, context);
            cacheTime = mLocalNotifyScreenLockCacheTime;
            // Stale once the elapsed time reaches the interval; for example, with a 3-day setting
            // and a last update 2 days ago, 172800000 < 259200000, so the result is false.
            return currentTime - lastUpdateTime >= cacheTime;
        } else {
            // An ignored update limit makes every check count as stale.
            return true;
        }
    }
}
