/*
 * Stores the yunshi contacts JSON, along with arbitrary long and int values, in one private
 * SharedPreferences file that is always opened through the application context. The contacts are
 * read back by parsing the stored JSON with YunshiContacts.toBean, and getUserInfo performs the
 * same read.
 */
package com.velviria.almanac.util.alc;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;

/**
 * 每日运势的用户资料（运势联系人）与运势提醒的记录，保存在 SharedPreferences 中。
 */
public class UserInfoHelper {

    private static final String PREFS = "alc_yunshi_user";
    private static final String KEY_CONTACTS = "alc_yunshi_contacts";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context, including a short-lived
        // Activity, resolves to the same file without being held.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 已保存的运势联系人；没有时为 null。 */
    public static YunshiContacts getYunshiContacts(Context context) {
        String json = prefs(context).getString(KEY_CONTACTS, null);
        // A missing key gives null without parsing; any stored string goes through toBean.
        return json == null ? null : new YunshiContacts().toBean(json);
    }

    public static void saveYunshiContacts(Context context, String json) {
        if (json == null) {
            // Saving null removes the key, so getYunshiContacts returns null again instead of
            // parsing an older value.
            prefs(context).edit().remove(KEY_CONTACTS).apply();
        } else {
            prefs(context).edit().putString(KEY_CONTACTS, json).apply();
        }
    }

    /** 用户资料：即运势联系人，未填写时为 null。 */
    public static YunshiContacts getUserInfo(Context context) {
        return getYunshiContacts(context);
    }

    public static long getLong(Context context, String key) {
        // An absent key reads as 0, so a stored 0 cannot be told apart from a value never saved;
        // keys share the file with the contacts entry.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates the in-memory copy at once and writes to disk asynchronously, so a get
        // right after a put already sees the value.
        prefs(context).edit().putLong(key, value).apply();
    }

    /** 没有保存时为 -1。 */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
